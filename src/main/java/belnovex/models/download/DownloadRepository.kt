/*
 * Lists the IDs of models whose download has started by reading the manager's private
 * downloadInfoMap through reflection and asking the manager for each key's current info.
 */
package belnovex.models.download

import api.download.DownloadInfo
import api.download.ModelDownloadManager

private const val TAG = "DownloadRepository"

/**
 * Extension function to get active downloads safely; returns null if they cannot be read
 */
private fun ModelDownloadManager.getActiveDownloads(): List<String>? {
    val activeDownloads = mutableListOf<String>()

    try {
        // Try to access downloadInfoMap field using reflection
        val downloadInfoMapField =
            this.javaClass.getDeclaredField("downloadInfoMap").apply { isAccessible = true }

        // If the field holds something other than a Map, the safe cast gives null and an empty
        // list is returned, not null.
        @Suppress("UNCHECKED_CAST")
        val downloadInfoMap = downloadInfoMapField.get(this) as? Map<String, DownloadInfo>

        downloadInfoMap?.keys?.forEach { modelId ->
            val info = this.getDownloadInfo(modelId)
            if (info.downloadState != DownloadInfo.NOT_START) {
                activeDownloads.add(modelId)
            }
        }

        android.util.Log.d(TAG,
            "Found ${activeDownloads.size} active downloads: $activeDownloads")
    } catch (e: Exception) {
        android.util.Log.e(TAG, "Error getting active downloads", e)
        // Null, unlike an empty list, means the map could not be read.
        return null
    }

    return activeDownloads
}
