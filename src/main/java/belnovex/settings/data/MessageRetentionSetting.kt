/*
 * Shows and edits how many days messages are kept. It seeds a local Compose state from the stored
 * preference, then draws a title, a label row with the current value, a slider and a description.
 * Each slider change updates the state and is written straight back to the preference, and the
 * value text and description both follow that one state.
 */
package belnovex.settings.data

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import blocking.readBlocking
import kotlin.math.roundToInt
import preferences.MessageRetentionPreference
import prefs.write
import belnovex.R

/**
 * Setting for how many days messages are kept, chosen with a slider from 1 to 30.
 */
@Composable
fun MessageRetentionSetting() {
    // Initial value is read once from the stored preference
    var retentionDays by remember {
        // The stored value is cast to Number and then converted with toInt, so any numeric type
        // stored there works, while a non-numeric value would throw a ClassCastException.
        mutableIntStateOf((readBlocking(MessageRetentionPreference.days) as Number).toInt())
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.message_retention_title),
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium
        )
        // The label takes weight 1f, so it fills the free width and pushes the value text to the
        // end of the row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.message_retention_label),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge
            )
            // Values at or below 1 show the minimum string and values at or above 30 show the
            // maximum string, so a stored value outside the slider's range still gets an end
            // label. For example, 15 falls through to days_count formatted with 15.
            val valueText = when {
                retentionDays <= 1 -> stringResource(R.string.retention_minimum)
                retentionDays >= 30 -> stringResource(R.string.retention_maximum)
                else -> stringResource(R.string.days_count, retentionDays)
            }
            Text(
                text = valueText,
                style = MaterialTheme.typography.bodyLarge
            )
        }
        // The slider reports floats, and roundToInt keeps retentionDays a whole number of days.
        // It is stored at once. 28 steps between 1 and 30 give one stop per day.
        Slider(
            value = retentionDays.toFloat(),
            onValueChange = {
                retentionDays = it.roundToInt()
                MessageRetentionPreference.days.write(retentionDays)
            },
            modifier = Modifier.padding(vertical = 8.dp),
            valueRange = 1f..30f,
            steps = 28
        )
        // The thresholds are the same as for valueText, so the description always matches the
        // value shown beside the label: 1 gives the minimum description, 30 the maximum, and 7 the
        // days description formatted with 7.
        val descriptionText = when {
            retentionDays <= 1 -> stringResource(R.string.message_retention_description_min)
            retentionDays >= 30 -> stringResource(R.string.message_retention_description_max)
            else -> stringResource(R.string.message_retention_description_days, retentionDays)
        }
        Text(
            text = descriptionText,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
