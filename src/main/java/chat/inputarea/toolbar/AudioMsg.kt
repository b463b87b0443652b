/*
 * Renders a full-width row with a text label showing an audio clip's length. The length comes from
 * a duration in seconds, formatted as minutes and zero-padded seconds.
 */
package chat.inputarea.toolbar

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Shows an audio message's duration as m:ss
 */
@Composable
fun AudioMsg(uri: Uri, duration: Float = 0f) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Duration text
        val seconds = duration.roundToInt()
        // The duration is rounded to whole seconds first, then split with integer division and
        // remainder. For example, 125.6 rounds to 126, which gives 2 minutes and 6 seconds, shown
        // as 2:06.
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        val formattedDuration = String.format("%d:%02d", minutes, remainingSeconds)

        Text(
            text = "Audio: $formattedDuration",
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
