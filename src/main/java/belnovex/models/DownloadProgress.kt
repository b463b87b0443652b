/*
 * Immutable progress snapshot in which every field defaults to zero.
 */
package belnovex.models

data class DownloadProgress(
    val progress: Float = 0f,
    val downloadedSize: Long = 0,
    val totalSize: Long = 0,
    val completedCount: Int = 0,
    val incompleteCount: Int = 0
)
