package belnovex.models.download

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.download.DownloadInfo
import api.download.DownloadListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import belnovex.models.DownloadProgress
import belnovex.models.ModelState
import belnovex.models.ModelsToDownload

/**
 * ViewModel for handling download-related business logic
 */
class DownloadViewModel(
    private val repository: DownloadRepository
) : ViewModel() {

    // Initialize with paused state from repository
    private val _state = MutableStateFlow(
        DownloadState(
            isPaused = repository.areDownloadsPaused(),
            activeDownloads = emptyMap(),
            showStorageWarning = false
        )
    )
    val state: StateFlow<DownloadState> = _state

    private var updateJob: Job? = null

    private val downloadListener = object : DownloadListener {
        // Each event goes on to the listener this one replaced (the download chain) first.
        override fun onDownloadFinished(modelName: String?, path: String?) {
            repository.getOriginalListener()?.onDownloadFinished(modelName, path)
            if (modelName == null) return
            val downloadInfo = repository.getDownloadInfo(modelName)
            updateActiveDownload(modelName, downloadInfo)
            Log.d("DownloadViewModel", "Download finished: $modelName")

            // Check if all downloads are complete
            checkIfAllDownloadsComplete()
        }

        // Every start restarts polling, which replaces any loop already running.
        override fun onDownloadStart(modelName: String?) {
            repository.getOriginalListener()?.onDownloadStart(modelName)
            if (modelName == null) return
            val downloadInfo = repository.getDownloadInfo(modelName)
            updateActiveDownload(modelName, downloadInfo)
            Log.d("DownloadViewModel", "Download started: $modelName")

            // Check storage space when a download starts
            checkStorageSpace()

            // Start periodic updates when a download begins
            startPeriodicUpdates()
        }

        override fun onDownloadFailed(modelName: String?, error: Exception?) {
            repository.getOriginalListener()?.onDownloadFailed(modelName, error)
            if (modelName == null) return
            val downloadInfo = repository.getDownloadInfo(modelName)
            updateActiveDownload(modelName, downloadInfo)
            Log.e("DownloadViewModel", "Download failed: $modelName", error)
        }

        override fun onDownloadPaused(modelName: String?) {
            repository.getOriginalListener()?.onDownloadPaused(modelName)
            if (modelName == null) return
            val downloadInfo = repository.getDownloadInfo(modelName)
            updateActiveDownload(modelName, downloadInfo)
            Log.d("DownloadViewModel", "Download paused: $modelName")

            // Update paused state in UI
            _state.update { it.copy(isPaused = repository.areDownloadsPaused()) }
        }

        override fun onDownloadProgress(modelName: String?, downloadInfo: DownloadInfo?) {
            repository.getOriginalListener()?.onDownloadProgress(modelName, downloadInfo)
            // Progress needs both values; a callback missing either is dropped.
            if (modelName == null || downloadInfo == null) return
            updateActiveDownload(modelName, downloadInfo)

            // Check storage space on each progress update
            checkStorageSpace()
        }

        override fun onDownloadFileRemoved(modelName: String?) {
            repository.getOriginalListener()?.onDownloadFileRemoved(modelName)
            if (modelName == null) return
            removeActiveDownload(modelName)
            Log.d("DownloadViewModel", "Download removed: $modelName")
        }
    }

    /**
     * Sets up the download listener and initializes with current downloads
     */
    fun setupDownloadListener() {
        // Set the download listener in the repository
        repository.setDownloadListener(downloadListener)

        // Initialize with current downloads
        val currentDownloads = repository.getDownloadInfo()
        if (currentDownloads.isNotEmpty()) {
            Log.d("DownloadViewModel", "Initializing with ${currentDownloads.size} active downloads")
            
            // Log the progress for each download
            for ((modelName, downloadInfo) in currentDownloads) {
                Log.d("DownloadViewModel", "Download progress for model $modelName: ${(downloadInfo.progress * 100).toInt()}%")
                updateActiveDownload(modelName, downloadInfo)
            }
            
            // Start periodic updates if downloads are active and not paused
            if (!repository.areDownloadsPaused()) {
                startPeriodicUpdates()
            }
        } else {
            Log.d("DownloadViewModel", "No active downloads found on initialization")
        }

        // Check if we have unfinished downloads that we need to monitor
        // even if they're not currently active in the downloadInfo map
        val unfinishedCount = repository.getUnfinishedDownloadsSize()
        // Unfinished downloads get one status check even when nothing was tracked above.
        if (unfinishedCount > 0) {
            checkDownloadStatus()
        }
    }

    /**
     * Restores the original download listener and stops periodic updates
     */
    fun cleanupDownloadListener() {
        // Without an original listener nothing happens: this listener stays registered and polling
        // keeps running.
        val originalListener = repository.getOriginalListener() ?: return
        // Put back only if still registered: a chain that ended has already put back its own.
        if (repository.getDownloadManager().downloadListener === downloadListener) repository.setDownloadListener(originalListener)
        // Stop periodic updates when cleaning up
        stopPeriodicUpdates()
    }

    /**
     * Pauses all active downloads
     */
    fun pauseAllDownloads() {
        // The flag is set before pausing, so anything reading areDownloadsPaused during the pause
        // already sees true.
        repository.setDownloadsPaused(true)
        repository.pauseAllDownloads()
        stopPeriodicUpdates()
        _state.update { it.copy(isPaused = true) }
    }

    /**
     * Resumes all paused downloads if storage space is available
     */
    fun resumeAllDownloads() {
        // With low storage, resume is refused; the paused flag stays as it was and only the
        // warning is raised.
        if (!repository.hasEnoughStorageSpace()) {
            showStorageWarning()
            return
        }
        repository.setDownloadsPaused(false)
        repository.resumeAllDownloads()
        startPeriodicUpdates()
        // A successful resume is the only place that clears the storage warning.
        _state.update { it.copy(isPaused = false, showStorageWarning = false) }
    }

    /**
     * Checks storage space and pauses downloads if space is insufficient
     */
    private fun checkStorageSpace() {
        if (!repository.hasEnoughStorageSpace()) {
            showStorageWarning()
            pauseAllDownloads()
        }
    }

    /**
     * Starts periodic updates to the download state
     */
    fun startPeriodicUpdates() {
        // Cancel first so only one polling loop ever runs; every start path goes through here.
        stopPeriodicUpdates() // Ensure we don't have multiple timers
        updateJob = viewModelScope.launch {
            // Runs until cancelled or until viewModelScope is cleared. While paused it only
            // re-checks the flag every 5 s and publishes nothing.
            while (true) {
                if (repository.areDownloadsPaused()) {
                    // If downloads are paused, just wait without doing anything
                    Log.d("DownloadViewModel", "Downloads are paused, waiting for resume")
                    delay(5000) // Check less frequently when paused
                    continue
                }

                // checkStorageSpace can call pauseAllDownloads, which cancels this very job; the
                // cancellation takes effect at the next delay.
                checkDownloadStatus()
                checkStorageSpace() // Check storage space regularly
                delay(1000) // Update UI every second
            }
        }
    }

    /**
     * Stops periodic updates
     */
    private fun stopPeriodicUpdates() {
        updateJob?.cancel()
        updateJob = null
    }

    /**
     * Checks the status of downloads and updates the UI accordingly
     */
    private fun checkDownloadStatus() {
        // The pause flag below turns on when the repository flag is set, or when downloads remain
        // unfinished and any tracked entry has downloadState 4.
        val isDownloadNotDone = repository.getUnfinishedDownloadsSize() > 0
        val hasPausedState = repository.areDownloadsPaused()

        // Get download progress
        val modelIds = ModelsToDownload.DOWNLOAD_ORDER
        // Progress covers every model in DOWNLOAD_ORDER, not only those in activeDownloads.
        val downloadProgress = ModelState.getOverallDownloadProgress(
            repository.getContext(),
            modelIds
        )

        // Fill in missing sizes of individual downloads
        updateSizeInformation(modelIds, downloadProgress)

        // Always update download progress in UI
        updateDownloadProgress(downloadProgress.progress)
        // The size text divides bytes by 2^30, so 1610612736 of 2147483648 reads "1.5/2.0 GB"; the
        // default locale picks the decimal separator.
        Log.d(
            "DownloadViewModel",
            "Download progress: ${(downloadProgress.progress * 100).toInt()}% " +
                "for ${modelIds.size} models"
        )

        // Calculate sizes in GB with one decimal place
        val sizeText = "%.1f/%.1f GB".format(
            downloadProgress.downloadedSize / 1.073741824E9,
            downloadProgress.totalSize / 1.073741824E9
        )

        // Update UI state
        _state.update { currentState ->
            currentState.copy(
                isPaused = hasPausedState || (isDownloadNotDone && currentState.activeDownloads.values.any { it.downloadState == DownloadInfo.PAUSED }),
                formattedSizes = sizeText
            )
        }

        // If download is complete, check whether all models are done
        if (downloadProgress.progress >= 1.0f) {
            // Progress near 1.0 is only a hint; isDone decides whether polling stops.
            checkIfAllDownloadsComplete()
        }
    }

    /**
     * Checks if all downloads are complete and stops periodic updates if so
     */
    private fun checkIfAllDownloadsComplete() {
        if (ModelsToDownload.isDone(repository.getContext())) {
            Log.d("DownloadViewModel", "All downloads complete - stopping periodic updates")
            stopPeriodicUpdates()
            updateDownloadProgress(1.0f)
        }
    }

    /**
     * Updates the size information based on the current download progress
     */
    private fun updateSizeInformation(
        modelIds: List<String>,
        downloadProgress: DownloadProgress
    ) {
        // Skipped while the total is unknown, so zero is never split. With 3 models and 6 GB in
        // total, each missing size becomes 2 GB.
        if (downloadProgress.totalSize > 0) {
            _state.update { currentState ->
                val newDownloads = currentState.activeDownloads.toMutableMap()

                // For each model in the download order
                for (modelName in modelIds) {
                    // Get download info from the state or the repository
                    val downloadInfo = newDownloads[modelName] ?: run {
                        // Models not yet tracked are looked up in the repository and added too.
                        repository.getDownloadInfo(modelName)
                    }

                    // Only update totalSize if it's not set or is zero
                    if (downloadInfo.totalSize <= 0) {
                        // Create a copy of the download info to update
                        val updatedInfo = DownloadInfo().apply {
                            // Only these three fields carry over; the rest keep DownloadInfo's
                            // defaults.
                            downloadState = downloadInfo.downloadState
                            progress = downloadInfo.progress
                            savedSize = downloadInfo.savedSize

                            // Split the overall size evenly when no size is set
                            totalSize = if (totalSize > 0) totalSize else
                                downloadProgress.totalSize / modelIds.size
                        }
                        // Entries that already have a positive totalSize are left as they are.
                        newDownloads[modelName] = updatedInfo
                    }
                }

                currentState.copy(
                    activeDownloads = newDownloads,
                )
            }
        }
    }

    /**
     * Updates the active download information in the state
     */
    private fun updateActiveDownload(modelName: String, downloadInfo: DownloadInfo) {
        // update may rerun this lambda when another write wins, so the map is always rebuilt from
        // currentState.
        _state.update { currentState ->
            val newDownloads = currentState.activeDownloads.toMutableMap()
            newDownloads[modelName] = downloadInfo

            currentState.copy(
                activeDownloads = newDownloads
            )
        }
    }

    /**
     * Updates the overall download progress in the state
     */
    private fun updateDownloadProgress(progress: Float) {
        _state.update { currentState ->
            val newDownloads = currentState.activeDownloads.toMutableMap()
            val progressInfo = DownloadInfo().apply {
                this.progress = progress.toDouble()
                downloadState = if (progress >= 1.0f) DownloadInfo.COMPLETED else DownloadInfo.DOWNLOADING
            }
            // This synthetic entry shares the map with the model entries, so readers of
            // activeDownloads see it too. Its state is 2 once progress reaches 1.0, else 1.
            newDownloads["__overall__"] = progressInfo

            currentState.copy(
                activeDownloads = newDownloads,
                overallProgress = progress,
                // A failed download shows as "Error" until it is downloaded again
                overallState = if (progress >= 1.0f) "Completed" else if (newDownloads.values.any { it.downloadState == DownloadInfo.FAILED }) "Error" else "Downloading"
            )
        }
    }

    /**
     * Removes a download from the active downloads list
     */
    private fun removeActiveDownload(modelName: String) {
        _state.update { currentState ->
            val newDownloads = currentState.activeDownloads.toMutableMap()
            // Removing an untracked name leaves the map unchanged.
            newDownloads.remove(modelName)

            currentState.copy(
                activeDownloads = newDownloads
            )
        }
    }

    /**
     * Shows the storage warning
     */
    fun showStorageWarning() {
        _state.update { it.copy(showStorageWarning = true) }
    }
}
