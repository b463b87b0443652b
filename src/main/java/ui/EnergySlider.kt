/*
 * Renders a level control from 1 to 10 whose value belongs to the caller: the slider shows
 * currentEnergy and reports each move, rounded, through onChange. The number beside the title
 * changes only when the caller passes the new value back.
 */
package ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.math.roundToInt

/**
 * A labelled level slider from 1 to 10 in whole steps: the title with the current level, the
 * slider, and a description below.
 */
@Composable
fun EnergySlider(
    currentEnergy: Int,
    onChange: (Int) -> Unit,
    warmthTitle: String,
    warmthDescription: String
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(text = warmthTitle, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            Text(text = currentEnergy.toString(), style = MaterialTheme.typography.bodyLarge)
        }
        // For the range 1 to 10, steps = 8 adds 8 inner stops to the two ends, giving 10 positions
        // one apart; roundToInt turns a snapped value such as 4.0 into 4.
        Slider(
            value = currentEnergy.toFloat(),
            onValueChange = { onChange(it.roundToInt()) },
            valueRange = 1f..10f,
            steps = 8
        )
        Text(text = warmthDescription, style = MaterialTheme.typography.bodySmall)
    }
}
