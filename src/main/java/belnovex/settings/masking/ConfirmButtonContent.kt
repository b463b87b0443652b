/*
 * Shows a button label as text, using one of two string resources depending on whether an existing
 * entry is being edited.
 */
package belnovex.settings.masking

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal class ConfirmButtonContent(private val isEditing: Boolean) {
  @Composable
  operator fun invoke(rowScope: RowScope): Unit {
    val text: String = stringResource(if (isEditing) 2131886464 else 2131886110)
    Text(text)
  }
}
