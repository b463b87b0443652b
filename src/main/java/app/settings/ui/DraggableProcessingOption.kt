/*
 * Draws one processing option as a clickable card whose look comes from three flags: whether it is
 * being dragged, whether it is selected, and whether its id marks it as one of two on-device
 * options. Those flags choose the inner Surface's tonal elevation and an animated container color.
 * The card's own default, pressed and focused elevation are zero. A tap anywhere on the card calls
 * onSelected, and the card body is drawn by DraggableOptionContent.
 */
package app.settings.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun DraggableProcessingOption(
    option: ProcessingOption,
    isSelected: Boolean,
    onSelected: () -> Unit,
    onMove: (Int, Int) -> Unit,
    index: Int,
    isDragging: Boolean,
    onDragStart: () -> Unit,
    onDragEnd: () -> Unit,
    updateDropTarget: (Int) -> Unit,
    isLocalOption: Boolean
) {
    // Only these two exact ids count as on-device options; any other id gets the ordinary styling.
    val isOnDeviceOption = option.id == "belnovex_local" || option.id == "hubrowser_search"
    // The first matching branch wins. A dragged card gets 8.dp even when it is selected, and a
    // selected on-device card that is not dragged gets 3.dp rather than 2.dp.
    val backgroundElevation = when {
        isDragging -> 8.dp
        isSelected -> 3.dp
        isOnDeviceOption -> 2.dp
        else -> 1.dp
    }
    // Color changes fade over 200 ms instead of jumping. The combined selected-and-on-device
    // branch comes first, so such a card uses secondaryContainer, not primaryContainer.
    val animatedContainerColor by animateColorAsState(
        targetValue = when {
            isSelected && isOnDeviceOption -> MaterialTheme.colorScheme.secondaryContainer
            isSelected -> MaterialTheme.colorScheme.primaryContainer
            // Unselected on-device options use the tertiary container at 70% alpha, so they stand
            // apart from plain surface cards.
            isOnDeviceOption -> MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.7f)
            else -> MaterialTheme.colorScheme.surface
        },
        animationSpec = tween(durationMillis = 200),
        label = "containerColor"
    )

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 4.dp)
            .clickable { onSelected() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = animatedContainerColor
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp
        ),
        border = if (isSelected) {
            // Only selected cards get a 1.dp border, tertiary for on-device options and primary
            // otherwise.
            BorderStroke(
                width = 1.dp,
                color = when {
                    isOnDeviceOption -> MaterialTheme.colorScheme.tertiary
                    else -> MaterialTheme.colorScheme.primary
                }
            )
        } else {
            // A null border leaves unselected cards without an outline.
            null
        }
    ) {
        // The transparent color lets the card's animated container color show through this
        // Surface.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.Transparent,
            tonalElevation = backgroundElevation
        ) {
            // The on-device options get the special look; the compiled content lambda is run
            // with this composer.
            DraggableOptionContent(isOnDeviceOption, option, isSelected, isLocalOption).invoke(currentComposer, 0)
        }
    }
}
