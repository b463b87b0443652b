/*
 * Lays out the body of a pattern dialog: a name field, a monospace regex field, a description
 * field shown only when adding, and a small hint text at the end. Each field reads its own
 * MutableState and writes back through a MaskSettingUpdater. Kinds 0, 1 and 2 of that updater only
 * cast and store the String, so the caller owns the states and reads them when saving.
 */
package belnovex.settings.masking

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

internal class PatternDialogContent(
  private val isEditing: Boolean,
  private val nameState: MutableState<String>,
  private val regexState: MutableState<String>,
  private val descriptionState: MutableState<String>,
) {
  @Composable
  operator fun invoke() {
    Column(modifier = Modifier) {
      // remember has no keys, so the updater built on first composition is reused, keeping
      // whatever nameState was captured then.
      OutlinedTextField(
        value = nameState.value,
        onValueChange = remember { MaskSettingUpdater(nameState, 0) },
        modifier = Modifier.fillMaxWidth(),
        label = PatternFieldLabels.nameLabel,
      )
      Spacer(modifier = Modifier.height(8.dp))
      OutlinedTextField(
        value = regexState.value,
        onValueChange = remember { MaskSettingUpdater(regexState, 1) },
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyle(fontFamily = FontFamily.Monospace),
        label = PatternFieldLabels.regexLabel,
      )
      // The description field is only shown when adding a new pattern
      if (!isEditing) {
        Spacer(modifier = Modifier.height(8.dp))
        OutlinedTextField(
          value = descriptionState.value,
          onValueChange = remember { MaskSettingUpdater(descriptionState, 2) },
          modifier = Modifier.fillMaxWidth(),
          label = PatternFieldLabels.descriptionLabel,
        )
      }
      Spacer(modifier = Modifier.height(4.dp))
      // The hint comes from a string resource and is set in the smaller bodySmall style.
      Text(
        text = stringResource(2131886438),
        style = MaterialTheme.typography.bodySmall,
      )
    }
  }
}
