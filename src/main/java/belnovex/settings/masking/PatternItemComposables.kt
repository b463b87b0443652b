/*
 * Draws one masking pattern as an elevated card: a label and the monospace pattern text on the
 * left, and a checkbox with edit and delete buttons on the right. The card keeps no state. The
 * checkbox shows pattern.enabled and reports taps through onEnabledChange, so it changes only when
 * the caller passes a new pattern, as PatternEnabledSaver does by replacing the list entry.
 */
package belnovex.settings.masking

import android.content.res.Resources
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PatternItem(
    pattern: MaskingPattern,
    onEnabledChange: (Boolean) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // The composition's context is what resolves a numeric description to its string.
    val context = LocalContext.current
    ElevatedCard(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 0.dp, vertical = 4.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text column only the width left after the controls row, so
                // long patterns wrap instead of pushing the buttons out.
                Column(modifier = Modifier.weight(1f)) {
                    // The description is either a string resource id or plain text
                    val displayName = try {
                        // Example: "12" is looked up as resource 12 and shown as typed if no such
                        // string exists; "Email", or a number too large for Int, fails toInt and
                        // is shown as typed.
                        context.getString(pattern.description.toInt())
                    } catch (e: NumberFormatException) {
                        pattern.description
                    } catch (e: Resources.NotFoundException) {
                        // Digits that are not a string resource id are shown as typed too.
                        pattern.description
                    }
                    Text(displayName, style = MaterialTheme.typography.titleSmall)
                    Spacer(modifier = Modifier.height(4.dp))
                    // The raw pattern is shown in a smaller monospace font so it reads apart from
                    // the label.
                    Text(
                        pattern.pattern,
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = pattern.enabled, onCheckedChange = { onEnabledChange(it) })
                    // Edit and delete only forward the clicks; their icons come from
                    // PatternActionIcons.
                    IconButton(onClick = onEdit, content = PatternActionIcons.editIcon)
                    IconButton(onClick = onDelete, content = PatternActionIcons.deleteIcon)
                }
            }
        }
    }
}
