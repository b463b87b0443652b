package belnovex.models.download

import android.util.Log
import belnovex.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private val TAG = "ProgressCard"
private const val REFRESH_INTERVAL = 1000L
private const val STATE_TRANSITION_DELAY = 2000L // 2 seconds delay for state transitions

@Composable
fun ProgressCard(
    formattedSizes: String,
    state: String,
    isDownloadsPaused: Boolean = false,
    isCalculating: Boolean = false // Indicates size calculation in progress
) {
    val context = LocalContext.current
    // Remembered without keys, so one repository instance lives for as long as this card stays in
    // composition.
    val repository = remember { DownloadRepositoryImpl(context) }
    
    // Use collectAsState to observe the StateFlow directly
    val downloadState = repository.stateFlow.collectAsState(initial = DownloadState())
    
    // State to track if we're in a transition period - wrapped in remember and mutableStateOf
    val isInStateTransition = remember { mutableStateOf(false) }
    val lastStateTransitionTime = remember { mutableStateOf(0L) }
    
    // Keep track of previous paused state to detect changes - wrapped in remember and mutableStateOf
    val previousPauseState = remember { mutableStateOf(isDownloadsPaused) }
    
    // Monitor changes to isDownloadsPaused parameter
    LaunchedEffect(isDownloadsPaused) {
        // This effect also runs on first composition. previousPauseState starts equal to the
        // initial value, so no transition begins until the paused flag actually flips.
        if (isDownloadsPaused != previousPauseState.value) {
            // Only log when there's an actual change
            Log.d(TAG, "Download state changed: paused=$isDownloadsPaused")
            isInStateTransition.value = true
            // The polling loop below measures the transition from this timestamp.
            lastStateTransitionTime.value = System.currentTimeMillis()
            previousPauseState.value = isDownloadsPaused
        }
    }
    
    // End the state transition period once STATE_TRANSITION_DELAY has passed
    // and refresh the download state every REFRESH_INTERVAL
    LaunchedEffect(Unit) {
        // This checks once per REFRESH_INTERVAL, so a transition ends between 2 and 3 seconds
        // after the flip. For example, with a flip 0.5 s into a tick, the checks at 1.5 s and 2.5
        // s after it see 1500 ms (too short) and then 2500 ms (ended).
        while (isActive) {
            if (isInStateTransition.value) {
                val transitionDuration = System.currentTimeMillis() - lastStateTransitionTime.value
                // A duration of exactly 2000 ms ends the transition.
                if (transitionDuration >= STATE_TRANSITION_DELAY) {
                    isInStateTransition.value = false
                    Log.d(TAG, "State transition period ended after ${transitionDuration}ms")
                }
            }
            repository.updateState()
            delay(REFRESH_INTERVAL)
        }
    }
    
    DisposableEffect(key1 = Unit) {
        disposeEffect(this)
    }
    
    // Extract properties from the download state
    val progressFraction = downloadState.value.combinedProgress
    // Keyed on the progress fraction. toInt truncates, so 0.456 gives 45 and 0.999 gives 99; only
    // exactly 1.0 shows 100.
    val combinedProgressInt = remember(progressFraction) { 
        (downloadState.value.combinedProgress * 100).toInt()
    }
    
    val combinedSizes = downloadState.value.combinedSizes
    val downloadedSize = combinedSizes.first
    val totalSize = combinedSizes.second
    // A total of zero or less counts as no size info, and the card shows no_size_info instead of
    // formattedSizes.
    val hasSizeInfo = totalSize > 0
    
    Card(modifier = Modifier.fillMaxWidth()) {
        // Status text priority: a pause transition first, then calculating, then paused, then the
        // state string. A paused card keeps the paused text even when state is "Completed".
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Display status text based on download or calculation state
            val displayText =
                if (isInStateTransition.value) {
                    // During state transitions, show transcription related progress
                    if (isDownloadsPaused) stringResource(R.string.transcriptions_paused) else stringResource(R.string.processing_transcriptions)
                } else if (isCalculating) {
                    // If we're calculating, override all other statuses
                    stringResource(R.string.calculating_size)
                } else if (isDownloadsPaused) {
                    // Always keep paused state even when all downloads are completed
                    stringResource(R.string.downloads_paused_progress, combinedProgressInt)
                } else if (state == "No Downloads") {
                    stringResource(R.string.status_no_downloads)
                } else if (state == "Downloading") {
                    // The state strings are matched exactly and case-sensitively, so any other
                    // spelling falls through to the generic branch.
                    stringResource(R.string.status_downloading, combinedProgressInt)
                } else if (state == "Completed") {
                    stringResource(R.string.status_completed)
                } else {
                    // Any unrecognised state is shown as given, alongside the truncated
                    // percentage.
                    stringResource(R.string.status_state_progress, state, combinedProgressInt)
                }
            
            // Status text
            Text(
                text = displayText,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // Progress bar - use indeterminate mode during state transition or calculation
            if (isCalculating || isInStateTransition.value) {
                // Show indeterminate progress bar during calculations or state transitions
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                )
            } else {
                // Show normal determinate progress bar when not calculating or in transition
                LinearProgressIndicator(
                    progress = { combinedProgressOf(downloadState) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                )
            }
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // Size info - show only if not calculating and we have size information
            if (!isCalculating && hasSizeInfo) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = formattedSizes,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            } else {
                // Show appropriate message
                Text(
                    text = stringResource(R.string.no_size_info),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

fun disposeEffect(scope: DisposableEffectScope): DisposableEffectResult = scope.onDispose { /* No-op */ }

fun combinedProgressOf(downloadState: State<DownloadState>): Float = downloadState.value.combinedProgress.toFloat()
