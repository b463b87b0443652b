package belnovex.models.download

import api.download.DownloadInfo
import formatting.FileSizeFormatter

/** Data class to hold the current state of the download UI */
data class DownloadState(
    val isPaused: Boolean = false,
    val activeDownloads: Map<String, DownloadInfo> = mapOf(),
    val showStorageWarning: Boolean = false,
    val overallProgress: Float = 0f,
    val overallState: String = "NOT_STARTED",
    val formattedSizes: String = "0.0/0.0 GB",
) {
    // Combined progress of all downloads, weighted by their total sizes
    val combinedProgress: Double get() {
        if (activeDownloads.isEmpty()) {
            return 0.0
        }

        // Only models with a known size count towards the weighting
        val sizedModels = activeDownloads.entries.filter { it.key != "__overall__" && it.value.totalSize > 0 }
        // With no known sizes there is nothing to weight, so the stored overallProgress is used.
        if (sizedModels.isEmpty()) return overallProgress.toDouble()

        // Calculate based on relative sizes
        val totalSize = sizedModels.sumOf { it.value.totalSize }
        // Guards the division below.
        if (totalSize <= 0) return overallProgress.toDouble()

        // Example: A at 0.5 with 1 GB and B at 1.0 with 3 GB gives 0.5×0.25 + 1.0×0.75 = 0.875.
        return sizedModels.sumOf { it.value.progress * (it.value.totalSize.toDouble() / totalSize) }
    }

    // Combined saved and total sizes of all downloads, excluding the overall entry
    // This ensures we calculate the totals directly from individual model values
    val combinedSizes: Pair<Long, Long>
        get() {
            val activeModels = activeDownloads.filter { it.key != "__overall__" }
            val combinedSavedSize = activeModels.values.sumOf { it.savedSize }
            val combinedTotalSize = activeModels.values.sumOf { it.totalSize }

            return Pair(combinedSavedSize, combinedTotalSize)
        }

    // Calculate the actual current state from model states
    fun getComputedOverallState(): String {
        // If there are no active downloads but we have a known total size, we're ready
        if (activeDownloads.isEmpty()) {
            if (combinedSizes.second > 0) {
                return "Ready"
            }
        }

        // Paused takes precedence over Error, so a paused set with a failed model shows "Paused".
        if (isPaused) {
            return "Paused"
        }

        // Check for any errors
        val hasError = activeDownloads.values.any { it.downloadState == DownloadInfo.FAILED }
        if (hasError) {
            return "Error"
        }

        // Check if any are active
        val hasActive = activeDownloads.values.any { it.downloadState != DownloadInfo.COMPLETED }

        if (!hasActive) {
            // An empty map, when not paused, reaches here because any() on no entries is false.
            return if (activeDownloads.isEmpty()) {
                "No Downloads"
            } else {
                "Completed"
            }
        }

        return "Downloading"
    }

    // Get formatted sizes for all models combined
    fun getFormattedSizePair(): Pair<String, String> {
        // Calculate from the combined values (ensures consistency)
        val (savedSize, totalSize) = combinedSizes

        return Pair(
            FileSizeFormatter.format(savedSize),
            FileSizeFormatter.format(totalSize)
        )
    }
}
