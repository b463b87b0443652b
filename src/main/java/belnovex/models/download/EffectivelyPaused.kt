package belnovex.models.download

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Whether the downloads count as paused: paused by the user ([paused]) or reported paused by the
 * downloader ([reportedPaused]).
 */
fun isEffectivelyPaused(paused: MutableState<Boolean>, reportedPaused: State<Boolean>): Boolean =
    paused.value || reportedPaused.value
