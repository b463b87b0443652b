package api.download

/**
 * The download state of one model, as [ModelDownloadManager] reports it. The fields are mutable:
 * the manager updates one instance per model while it downloads.
 */
class DownloadInfo {
    /** One of [NOT_START], [DOWNLOADING], [COMPLETED], [FAILED], [PAUSED]. */
    @JvmField var downloadState: Int = NOT_START

    /** Fraction downloaded, 0..1. */
    @JvmField var progress: Double = 0.0

    /** Bytes on disk so far. */
    @JvmField var savedSize: Long = 0L

    /** Bytes of the whole model; 0 while unknown. */
    @JvmField var totalSize: Long = 0L

    /** Message of the last failure, if any. */
    @JvmField var errorMessage: String? = null

    override fun toString(): String =
        "DownloadInfo(state=$downloadState, progress=$progress, saved=$savedSize, total=$totalSize)"

    companion object {
        const val NOT_START = 0
        const val DOWNLOADING = 1
        const val COMPLETED = 2
        const val FAILED = 3
        const val PAUSED = 4
    }
}
