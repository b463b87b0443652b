/*
 * Renders one entry of a reorderable language list as a card holding a drag-handle icon, the
 * locale's display name and an optional delete button. The composable keeps no state of its own:
 * the caller supplies isDragging and decides where the item sits, and removal goes back to the
 * caller through onRemove. While isDragging is true the card's elevation rises from 1.dp to 8.dp,
 * which lifts the dragged entry above its neighbours.
 */
package audiosettings

import belnovex.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import java.util.Locale

@Composable
fun DraggableLanguageItem(
    locale: Locale,
    isDragging: Boolean,
    onDragStart: () -> Unit,
    onDragEnd: () -> Unit,
    updateDropTarget: (Int) -> Unit,
    onRemove: () -> Unit,
    showRemoveButton: Boolean
) {
    // The 4.dp vertical padding sits outside the card, so two adjacent items are separated by 8.dp
    // in total.
    val cardModifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 4.dp)
    // The drag itself (after a long press) is detected by the DraggableList around the card, which
    // sets the drop target; onDragStart, onDragEnd and updateDropTarget are its callbacks.

    Card(
        modifier = cardModifier,
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = if (isDragging) 8.dp else 1.dp
        )
    ) {
        // The transparent Surface lets the card's 70%-alpha surfaceVariant colour show through
        // unchanged.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.Transparent
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_drag_handle),
                    contentDescription = "Drag to reorder",
                    modifier = Modifier.padding(end = 16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                )

                // weight(1f) gives the name all the width the icons leave free, which pushes the
                // remove button to the right edge. displayName is rendered in the default locale,
                // so Locale("fr") reads "French" on an English-language device.
                Text(
                    text = locale.displayName,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge
                )

                // When showRemoveButton is false, the row holds only the handle and the name, and
                // the entry offers no way to be removed.
                if (showRemoveButton) {
                    IconButton(
                        onClick = onRemove
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_delete),
                            contentDescription = "Remove from selected languages"
                        )
                    }
                }
            }
        }
    }
}
