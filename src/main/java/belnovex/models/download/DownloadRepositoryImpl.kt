package belnovex.models.download

import android.content.Context
import android.os.Environment
import android.os.StatFs
import androidx.core.content.edit
import api.download.DownloadInfo
import api.download.DownloadListener
import api.download.ModelDownloadManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import belnovex.models.download.DownloadPreferences.preferences as getDownloadPreferences
import belnovex.models.download.DownloadPreferences.areDownloadsPaused as isDownloadsPaused
import belnovex.models.ModelsToDownload

/** Implementation of DownloadRepository that uses ModelDownloadManager */
class DownloadRepositoryImpl(private val context: Context) : DownloadRepository {
    override fun getContext(): Context = context

    // Hold a reference to the ModelDownloadManager
    private val downloadManager = ModelDownloadManager.getInstance(context)
    override fun getDownloadManager(): ModelDownloadManager = downloadManager
    /**
     * Captured at construction, before setDownloadListener can replace the manager's listener.
     */
    private val originalListener = downloadManager.downloadListener
    override fun getOriginalListener(): DownloadListener? = originalListener

    /**
     * Must stay below downloadManager: this initializer calls getDownloadInfo(), and properties
     * initialize in declaration order.
     */
    private val _stateFlow = MutableStateFlow(
        DownloadState(
            isPaused = isDownloadsPaused(),
            activeDownloads = getDownloadInfo()
        )
    )

    // Get download info for a specific model by ID
    override fun getDownloadInfo(modelId: String): DownloadInfo {
        return downloadManager.getDownloadInfo(modelId)
    }

    // Get download info for all models
    override fun getDownloadInfo() : Map<String, DownloadInfo>  {
        // One entry per model in DOWNLOAD_ORDER, kept in that order.
        return ModelsToDownload.DOWNLOAD_ORDER.associateWith { downloadManager.getDownloadInfo(it) }
    }

    fun updateState() {
        // Notify the state flow with the current state. The DownloadInfo objects change in place,
        // so the combined progress is copied in to make a changed state differ from the last one.
        val state = getState()
        _stateFlow.value = state.copy(overallProgress = state.combinedProgress.toFloat())
    }

    override fun areDownloadsPaused(): Boolean {
        return isDownloadsPaused()
    }

    override fun getState(): DownloadState {
        return DownloadState(
            isPaused = areDownloadsPaused(),
            activeDownloads = getDownloadInfo()
        )
    }

    override fun getStateFlow(): StateFlow<DownloadState> {
        // Collectors get no emission when the new state equals the current one.
        return _stateFlow;
    }

    override fun getUnfinishedDownloadsSize(): Int {
        return downloadManager.unfinishedDownloadsSize
    }

    override fun hasEnoughStorageSpace(): Boolean {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val availableBlocks = stat.availableBlocksLong
        val blockSize = stat.blockSizeLong
        // Multiplied as Long. For example, 1,000,000 free blocks of 4096 bytes is about 4.1 GB,
        // under the 5 GiB (5,368,709,120 bytes) limit.
        val available = availableBlocks * blockSize

        // We need at least 5GB free
        val minSizeRequired = 5L * 1024L * 1024L * 1024L
        return available >= minSizeRequired
    }

    override fun pauseAllDownloads() {
        downloadManager.pauseAllDownloads()
        // Publishes a fresh snapshot. isPaused is read from preferences, which this call does not
        // change.
        updateState()
    }

    override fun resumeAllDownloads() {
        downloadManager.resumeAllDownloads()
        updateState()
    }

    override fun setDownloadListener(listener: DownloadListener) {
        downloadManager.setListener(listener)
    }

    override fun setDownloadsPaused(paused: Boolean) {
        getDownloadPreferences().edit {
            // edit {} applies the value in memory before updateState() reads it back.
            putBoolean("downloads_paused", paused)
        }
        updateState()
    }
}
