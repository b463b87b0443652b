/*
 * Supplies three composable lambdas that each render a localized Text, ready to pass as a text
 * field's label slot.
 */
package belnovex.settings.masking

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import belnovex.R

/** The labels of the three fields of the pattern dialog. */
object PatternFieldLabels {
    /**
     * The string resource is read when the label is composed, so it follows the current locale.
     */
    @JvmField val nameLabel: @Composable () -> Unit = { Text(stringResource(R.string.pattern_name_label)) }
    @JvmField val regexLabel: @Composable () -> Unit = { Text(stringResource(R.string.pattern_regex_label)) }
    @JvmField val descriptionLabel: @Composable () -> Unit = { Text(stringResource(R.string.pattern_description_label)) }
}
