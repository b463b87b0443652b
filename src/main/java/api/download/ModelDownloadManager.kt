package api.download

import android.content.Context
import android.util.Log
import api.HfRepoInfo
import belnovex.models.DownloadPersistentData
import belnovex.models.ModelPath
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Downloads model repos from a model hub (Hugging Face, or any server that answers the same two
 * requests) into the app's model folders:
 *  - `GET <hub>/api/models/<repo id>?blobs=true` gives the repo's revision and file list
 *    ([HfRepoInfo]);
 *  - `GET <hub>/<repo id>/resolve/<revision>/<file>` gives one file (a `Range` request resumes it).
 *
 * The hub's base address is the setting [HUB_URL_KEY] in `default_pref` (default
 * [DEFAULT_HUB_URL]). The files of a model go to `ModelPath.get(ctx, id)/snapshots/<revision>/`;
 * once all are there, the link `ModelPath.getSymlink(ctx, id)` is made to that folder, and that
 * link marks the model as downloaded. Sizes are kept in [DownloadPersistentData], so a partial
 * download is reported as paused after a restart and resumes where it stopped.
 *
 * Each download runs on its own background thread; the [downloadListener] is called there.
 */
class ModelDownloadManager private constructor(context: Context) {
    private val appContext: Context = context.applicationContext ?: context

    /** The state of every model asked about, by model id. DownloadRepository.kt reads it by name. */
    private val downloadInfoMap: MutableMap<String, DownloadInfo> = ConcurrentHashMap()

    /** Models whose download thread is running. */
    private val running: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Models asked to pause; their thread stops at the next chunk. */
    private val pauseRequested: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "ModelDownload").apply { isDaemon = true }
    }

    /** The one listener told about every model's events; null for none. */
    @Volatile
    var downloadListener: DownloadListener? = null
        private set

    fun setListener(listener: DownloadListener?) {
        downloadListener = listener
    }

    /** Number of downloads that stopped without finishing (failed or paused). */
    val unfinishedDownloadsSize: Int
        get() = downloadInfoMap.values.count {
            it.downloadState == DownloadInfo.FAILED || it.downloadState == DownloadInfo.PAUSED
        }

    /**
     * The state of [modelId]; never null. A model whose link is on disk is completed; one with a
     * folder and saved bytes but no link is paused, with the stored sizes; otherwise not started.
     */
    fun getDownloadInfo(modelId: String): DownloadInfo {
        val known = downloadInfoMap[modelId]
        if (known != null) {
            // A completed model whose files were deleted since is reported anew.
            if (known.downloadState == DownloadInfo.COMPLETED && !isOnDisk(modelId)) {
                downloadInfoMap.remove(modelId)
                downloadListener?.onDownloadFileRemoved(modelId)
            } else {
                return known
            }
        }
        val info = DownloadInfo()
        if (isOnDisk(modelId)) {
            val total = DownloadPersistentData.getDownloadSizeTotal(appContext, modelId)
            info.downloadState = DownloadInfo.COMPLETED
            info.progress = 1.0
            info.totalSize = total
            info.savedSize = total
        } else {
            val saved = DownloadPersistentData.getDownloadSizeSaved(appContext, modelId)
            val total = DownloadPersistentData.getDownloadSizeTotal(appContext, modelId)
            if (saved > 0 && File(ModelPath.get(appContext, modelId)).isDirectory) {
                info.downloadState = DownloadInfo.PAUSED
                info.savedSize = saved
                info.totalSize = total
                info.progress = if (total > 0) (saved.toDouble() / total).coerceAtMost(1.0) else 0.0
            }
        }
        return downloadInfoMap.putIfAbsent(modelId, info) ?: info
    }

    /**
     * Starts (or resumes) downloading [modelId] in the background. For a model already on disk
     * only onDownloadFinished is called; a model already downloading is left alone.
     */
    fun startDownload(modelId: String) {
        launch(modelId, null)
    }

    /** Same, with the repo's file list already fetched from the hub. */
    fun startDownload(repoInfo: HfRepoInfo) {
        launch(repoInfo.modelId, repoInfo)
    }

    /** Asks every running download to stop; each one reports onDownloadPaused when it has. */
    fun pauseAllDownloads() {
        pauseRequested.addAll(running)
    }

    /** Starts again every download that was paused. */
    fun resumeAllDownloads() {
        for ((modelId, info) in downloadInfoMap) {
            if (info.downloadState == DownloadInfo.PAUSED) startDownload(modelId)
        }
    }

    private fun isOnDisk(modelId: String): Boolean = File(ModelPath.getSymlink(appContext, modelId)).exists()

    private fun launch(modelId: String, repoInfo: HfRepoInfo?) {
        if (!running.add(modelId)) {
            Log.d(TAG, "Already downloading: $modelId")
            return
        }
        pauseRequested.remove(modelId)
        try {
            executor.execute { runDownload(modelId, repoInfo) }
        } catch (e: Exception) {
            running.remove(modelId)
            throw e
        }
    }

    private fun runDownload(modelId: String, givenRepoInfo: HfRepoInfo?) {
        val info = getDownloadInfo(modelId)
        try {
            if (info.downloadState == DownloadInfo.COMPLETED) {
                Log.d(TAG, "Already downloaded: $modelId")
                running.remove(modelId)
                downloadListener?.onDownloadFinished(modelId, ModelPath.getSymlink(appContext, modelId))
                return
            }
            info.downloadState = DownloadInfo.DOWNLOADING
            info.errorMessage = null
            downloadListener?.onDownloadStart(modelId)

            val repoInfo = givenRepoInfo ?: fetchRepoInfo(modelId)
            val modelDir = File(ModelPath.get(appContext, modelId))
            val snapshotDir = File(modelDir, "snapshots/" + safeSegment(repoInfo.revision))
            val files = repoInfo.siblings.filter { !it.rfilename.endsWith("/") }
            for (file in files) {
                checkName(file.rfilename)
                if (file.size < 0) file.size = fetchSize(repoInfo, file.rfilename)
            }
            val total = files.sumOf { if (it.size > 0) it.size else 0L }
            info.totalSize = total
            DownloadPersistentData.setDownloadSizeTotal(appContext, modelId, total)

            // Bytes already on disk from an earlier, stopped run
            var saved = 0L
            for (file in files) {
                val target = File(snapshotDir, file.rfilename)
                saved += if (target.exists()) target.length() else File(target.path + PART).length()
            }
            val progress = Progress(modelId, info, saved, total)
            progress.report(force = true)

            for (file in files) {
                val target = File(snapshotDir, file.rfilename)
                if (target.exists() && (file.size < 0 || target.length() == file.size)) continue
                downloadFile(repoInfo, file, target, progress)
            }

            linkModel(modelDir, snapshotDir, File(ModelPath.getSymlink(appContext, modelId)))
            info.savedSize = if (total > 0) total else progress.saved
            info.totalSize = info.savedSize
            info.progress = 1.0
            info.downloadState = DownloadInfo.COMPLETED
            DownloadPersistentData.setDownloadSizeTotal(appContext, modelId, info.totalSize)
            DownloadPersistentData.setDownloadSizeSaved(appContext, modelId, info.savedSize)
            Log.d(TAG, "Download finished: $modelId (${info.totalSize} bytes)")
            running.remove(modelId)
            downloadListener?.onDownloadFinished(modelId, ModelPath.getSymlink(appContext, modelId))
        } catch (e: PausedException) {
            info.downloadState = DownloadInfo.PAUSED
            DownloadPersistentData.setDownloadSizeSaved(appContext, modelId, info.savedSize)
            Log.d(TAG, "Download paused: $modelId")
            running.remove(modelId)
            pauseRequested.remove(modelId)
            downloadListener?.onDownloadPaused(modelId)
        } catch (e: Exception) {
            info.downloadState = DownloadInfo.FAILED
            info.errorMessage = e.message
            DownloadPersistentData.setDownloadSizeSaved(appContext, modelId, info.savedSize)
            Log.e(TAG, "Download failed: $modelId", e)
            running.remove(modelId)
            downloadListener?.onDownloadFailed(modelId, e)
        } finally {
            running.remove(modelId)
        }
    }

    /** Counts the bytes of one model's download and reports them, at most every 300 ms. */
    private inner class Progress(val modelId: String, val info: DownloadInfo, var saved: Long, val total: Long) {
        private var lastReport = 0L

        fun add(bytes: Long) {
            saved += bytes
            report(force = false)
        }

        fun report(force: Boolean) {
            info.savedSize = saved
            info.progress = if (total > 0) (saved.toDouble() / total).coerceIn(0.0, 1.0) else 0.0
            val now = System.currentTimeMillis()
            if (!force && now - lastReport < REPORT_INTERVAL_MS) return
            lastReport = now
            DownloadPersistentData.setDownloadSizeSaved(appContext, modelId, saved)
            downloadListener?.onDownloadProgress(modelId, info)
        }
    }

    private class PausedException : Exception("paused")

    /** The hub's base address from the settings, without a trailing slash. */
    private fun hubUrl(): String {
        val stored = appContext.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
            .getString(HUB_URL_KEY, null)
        val url = if (stored.isNullOrBlank()) DEFAULT_HUB_URL else stored.trim()
        return url.trimEnd('/')
    }

    private fun fetchRepoInfo(modelId: String): HfRepoInfo {
        val connection = open(URL("${hubUrl()}/api/models/${encodePath(modelId)}?blobs=true"), 0L)
        try {
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                throw IOException("Model hub answered $code for $modelId")
            }
            val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            val repoInfo = HfRepoInfo.fromJson(body, modelId)
            if (repoInfo.siblings.isEmpty()) throw IOException("Model hub lists no files for $modelId")
            return HfRepoInfo(modelId, repoInfo.sha, repoInfo.siblings)
        } finally {
            connection.disconnect()
        }
    }

    private fun fileUrl(repoInfo: HfRepoInfo, name: String): URL =
        URL("${hubUrl()}/${encodePath(repoInfo.modelId)}/resolve/${encodePath(repoInfo.revision)}/${encodePath(name)}")

    /** The size the hub gives for one file (HEAD), or -1. */
    private fun fetchSize(repoInfo: HfRepoInfo, name: String): Long {
        val connection = open(fileUrl(repoInfo, name), 0L)
        return try {
            connection.requestMethod = "HEAD"
            if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.contentLengthLong else -1L
        } catch (e: IOException) {
            Log.w(TAG, "No size for $name", e)
            -1L
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Fetches one file into "<target>.part", resuming from the bytes already there, and renames it
     * to [target] when complete.
     */
    private fun downloadFile(repoInfo: HfRepoInfo, file: HfRepoInfo.SiblingItem, target: File, progress: Progress) {
        val part = File(target.path + PART)
        target.parentFile?.mkdirs()
        if (target.exists()) {
            // A whole file of the wrong size is fetched again.
            progress.add(-target.length())
            target.delete()
        }
        var offset = part.length()
        if (file.size in 0 until offset) {
            progress.add(-offset)
            part.delete()
            offset = 0L
        }
        if (file.size < 0 || offset < file.size) {
            val connection = open(fileUrl(repoInfo, file.rfilename), offset)
            try {
                val code = connection.responseCode
                val append = when {
                    code == HttpURLConnection.HTTP_PARTIAL -> true
                    code == HttpURLConnection.HTTP_OK -> false
                    code == 416 && offset > 0 -> null // nothing left to fetch
                    else -> throw IOException("Model hub answered $code for ${file.rfilename}")
                }
                if (append != null) {
                    if (!append && offset > 0) {
                        // The hub ignored the range: start the file over.
                        progress.add(-offset)
                        offset = 0L
                    }
                    connection.inputStream.use { input ->
                        FileOutputStream(part, append).use { output ->
                            val buffer = ByteArray(BUFFER_SIZE)
                            while (true) {
                                if (modelIdPaused(progress.modelId)) throw PausedException()
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                progress.add(read.toLong())
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
        }
        if (file.size >= 0 && part.length() != file.size) {
            throw IOException("${file.rfilename}: got ${part.length()} of ${file.size} bytes")
        }
        if (!part.renameTo(target)) throw IOException("Cannot save ${target.path}")
    }

    private fun modelIdPaused(modelId: String): Boolean = pauseRequested.contains(modelId)

    private fun open(url: URL, offset: Long): HttpURLConnection {
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = CONNECT_TIMEOUT_MS
        connection.readTimeout = READ_TIMEOUT_MS
        connection.instanceFollowRedirects = true
        if (offset > 0) connection.setRequestProperty("Range", "bytes=$offset-")
        return connection
    }

    /** Points the link at the downloaded files; where links are not possible the folder is moved. */
    private fun linkModel(modelDir: File, snapshotDir: File, link: File) {
        val linkPath = link.toPath()
        Files.deleteIfExists(linkPath)
        try {
            Files.createSymbolicLink(linkPath, Paths.get(modelDir.path).relativize(snapshotDir.toPath()))
        } catch (e: Exception) {
            Log.w(TAG, "Cannot link ${link.path}, moving the files there instead", e)
            if (!snapshotDir.renameTo(link)) throw IOException("Cannot save the model to ${link.path}")
        }
    }

    /** Refuses file names that would leave the model folder. */
    private fun checkName(name: String) {
        if (name.startsWith("/") || name.split('/').any { it == ".." }) {
            throw IOException("Bad file name from the model hub: $name")
        }
    }

    private fun safeSegment(s: String): String = s.replace('/', '_').replace("..", "_")

    private fun encodePath(path: String): String =
        path.split('/').joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }

    companion object {
        private const val TAG = "ModelDownloadManager"

        /** The `default_pref` key of the model hub's base address. */
        const val HUB_URL_KEY = "model_hub_url"

        /** The model hub used when [HUB_URL_KEY] is not set. */
        const val DEFAULT_HUB_URL = "https://huggingface.co"

        private const val PART = ".part"
        private const val BUFFER_SIZE = 64 * 1024
        private const val REPORT_INTERVAL_MS = 300L
        private const val CONNECT_TIMEOUT_MS = 15_000
        private const val READ_TIMEOUT_MS = 30_000

        @Volatile
        private var instance: ModelDownloadManager? = null

        /** The one manager of the application [context] belongs to. */
        @JvmStatic
        fun getInstance(context: Context): ModelDownloadManager {
            val app = context.applicationContext ?: context
            instance?.let { if (it.appContext === app) return it }
            synchronized(this) {
                instance?.let { if (it.appContext === app) return it }
                return ModelDownloadManager(app).also { instance = it }
            }
        }

        /** Starts downloading the repo [repoInfo] describes with [manager]. */
        @JvmStatic
        fun startDownload(manager: ModelDownloadManager, repoInfo: HfRepoInfo) {
            manager.startDownload(repoInfo)
        }
    }
}
