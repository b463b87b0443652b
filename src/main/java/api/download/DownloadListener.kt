package api.download

/** Events of [ModelDownloadManager], keyed by model id. Called on the download thread. */
interface DownloadListener {
    fun onDownloadStart(modelId: String?)

    /** [path] is the folder the model was saved to (ModelPath.getSymlink). */
    fun onDownloadFinished(modelId: String?, path: String?)

    fun onDownloadFailed(modelId: String?, e: Exception?)

    fun onDownloadPaused(modelId: String?)

    fun onDownloadFileRemoved(modelId: String?)

    fun onDownloadProgress(modelId: String?, downloadInfo: DownloadInfo?)
}
