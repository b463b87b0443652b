package belnovex.models.indicator

import android.content.Context
import android.util.Log
import api.download.DownloadInfo
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import belnovex.models.ModelsToDownload
import belnovex.models.download.DownloadRepositoryImpl
import belnovex.models.download.DownloadPreferences.areDownloadsPaused as downloadsPaused
import belnovex.models.download.DownloadPreferences.preferences

/**
 * Class to manage download progress tracking state and logic
 */
class DownloadIndicatorData(private val context: Context) {
    private val repository = DownloadRepositoryImpl(context)

    var downloadProgress by mutableFloatStateOf(0f)

    // UI state controllers
    var isCalculating by mutableStateOf(true)
    var isDownloadPaused by mutableStateOf(downloadsPaused())
    var isDone by mutableStateOf(false)

    // Internal tracking variables
    private var coroutineScope: CoroutineScope? = null
    private var trackingJob: Job? = null
    private var previousPauseState = isDownloadPaused
    private var inStateTransition = false
    private var lastTransitionTime = 0L

    private fun checkIfComplete() {
        isDone = ModelsToDownload.isDone(context, ModelsToDownload.DOWNLOAD_ORDER)
        if (isDone) {
            // Completion always pins progress to exactly 1, whatever the repository last reported.
            downloadProgress = 1.0f
            Log.d("DownloadIndicatorData", "All downloads complete")
        }
    }

    /**
     * Cancels any earlier job before launching, so only one polling loop runs. Without a scope
     * from startTracking, nothing is launched.
     */
    private fun startTrackingJob() {
        // Only start tracking if not paused and not done
        if (isDownloadPaused || isDone) return

        trackingJob?.cancel()
        val scope = coroutineScope ?: return
        trackingJob = scope.launch {
            Log.d("DownloadIndicatorData", "Starting download tracking")
            // Track with regular updates
            while (isActive) {
                // Check if complete
                checkIfComplete()
                if (isDone) {
                    Log.d("DownloadIndicatorData", "Downloads complete - stopping tracking")
                    if (!isDownloadPaused) {
                        // On completion, downloads_paused is persisted as true and mirrored in
                        // isDownloadPaused.
                        preferences().edit().putBoolean("downloads_paused", true).apply()
                        isDownloadPaused = true
                    }
                    // This cancels the job running this very loop. The break exits at once instead
                    // of waiting for the cancellation to surface at the next suspension point.
                    stopTracking()
                    break
                }

                // Polling the preference each tick stops the loop within about one second of an
                // external pause, even if checkPauseState is never called.
                if (downloadsPaused()) {
                    Log.d("DownloadIndicatorData", "Downloads paused - stopping tracking")
                    isDownloadPaused = true
                    trackingJob?.cancel()
                    trackingJob = null
                    break
                }

                // Update progress
                updateProgress()

                // Wait before next update
                delay(1000)
            }
        }
    }

    /**
     * Updates download progress from the repository.
     */
    private fun updateProgress() {
        // Get the download info
        val downloadInfoMap = repository.getDownloadInfo()

        // If there's no download info, there is nothing to report
        if (downloadInfoMap.isEmpty()) {
            // Clearing isCalculating here makes an empty map show a plain 0 rather than a
            // calculating state.
            downloadProgress = 0f
            isCalculating = false
            return
        }

        // Get the combined progress from repository
        downloadProgress = repository.state.combinedProgress.toFloat()

        // Determine if still calculating (no progress yet and no size or finished download)
        isCalculating = downloadProgress <= 0 &&
                downloadInfoMap.values.all { info ->
                    info.totalSize <= 0 && info.downloadState != DownloadInfo.COMPLETED
                }

        // If still 0 but we do have some downloads, show a minimal progress
        if (downloadProgress <= 0 && downloadInfoMap.values.any { info ->
                info.downloadState != DownloadInfo.NOT_START
            }) {
            // If any entry has a state other than 0, progress is floored so the bar is not empty.
            // For example, a combined progress of 0.0 shows as 1%.
            downloadProgress = 0.01f // Show 1% as a minimal indicator
        }

        // The percentage is truncated, not rounded: 0.257 logs as 25%.
        Log.d("DownloadIndicatorData", "Combined download progress: ${(downloadProgress * 100).toInt()}%")
    }

    fun checkPauseState() {
        val currentPauseState = downloadsPaused()

        // Only act on changes in pause state, counting a pause that the tracking loop saw first
        if (currentPauseState != previousPauseState || currentPauseState != isDownloadPaused) {
            Log.d("DownloadIndicatorData", "Pause state changed: paused=$currentPauseState")

            if (currentPauseState) {
                // Downloads just paused - stop tracking immediately
                stopTracking()

                // Set minimum progress value for better UI feedback
                if (downloadProgress <= 0) {
                    // On pause with nothing shown yet, combined progress is read once more, with
                    // the same 0.01 floor.
                    downloadProgress = repository.state.combinedProgress.toFloat()
                    if (downloadProgress <= 0) {
                        downloadProgress = 0.01f // Show 1% as minimal progress
                    }
                }
            } else if (!isDone && coroutineScope != null) {
                // Downloads just unpaused and we're not done - restart tracking
                // (which runs only when not paused)
                isDownloadPaused = false
                startTrackingJob()
            }

            // Update state variables
            isDownloadPaused = currentPauseState
            previousPauseState = currentPauseState
        }
    }

    /**
     * Start tracking download progress
     */
    fun startTracking(scope: CoroutineScope) {
        // The scope is stored before the done and paused checks so that a later unpause seen by
        // checkPauseState can still launch tracking.
        coroutineScope = scope

        // Check if already done (all downloads completed in previous sessions)
        checkIfComplete()
        if (isDone) {
            Log.d("DownloadIndicatorData", "Downloads already complete - not starting tracking")
            downloadProgress = 1.0f
            return
        }

        // Check if paused
        if (downloadsPaused()) {
            isDownloadPaused = true
            Log.d("DownloadIndicatorData", "Downloads are paused - not starting tracking")
            return
        }

        // Start the job if we're in a valid state
        startTrackingJob()
    }

    /**
     * Calling this with no job running is a no-op.
     */
    fun stopTracking() {
        trackingJob?.cancel()
        trackingJob = null
    }
}
