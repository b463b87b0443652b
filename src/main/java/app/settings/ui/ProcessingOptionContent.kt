/*
 * Draws one entry of the processing-option list: a radio-style icon, the option's display name
 * and, optionally, a drag handle. SpecialOptionContent and StandardOptionContent each resolve the
 * name from the current context, pick colors, and hand the layout to OptionRow. The special
 * variant puts the row on a rounded orange-to-yellow gradient and always bolds the text. The
 * standard variant takes its colors from the Material color scheme, based on whether the option is
 * selected.
 */
package app.settings.ui

import belnovex.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
@JvmName("OptionRow")
fun OptionRow(
    optionName: String,
    selected: Boolean,
    textColor: Color,
    iconTint: Color,
    isEmphasized: Boolean,
    showDragHandle: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checked or unchecked drawable and its content description both follow `selected`, so
        // the icon and what accessibility services read out always agree.
        Icon(
            painter = painterResource(
                id = if (selected) R.drawable.radio_button_checked else R.drawable.ic_radio_button_unchecked
            ),
            contentDescription = if (selected) "Selected" else "Not selected",
            modifier = Modifier.padding(end = 16.dp),
            tint = iconTint
        )
        // Weight 1f lets the name take all the width left over, which pushes the drag handle to
        // the row's end edge. The text is semibold when the option is selected or emphasized.
        Text(
            text = optionName,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge.copy(
                fontWeight = if (selected || isEmphasized) FontWeight.SemiBold else FontWeight.Normal
            ),
            color = textColor
        )
        // When the option is not selected, the handle ignores `iconTint` and uses onSurfaceVariant
        // at 70% alpha.
        if (showDragHandle) {
            Icon(
                painter = painterResource(id = R.drawable.ic_drag_handle),
                contentDescription = "Drag to reorder",
                tint = if (selected) iconTint else MaterialTheme.colorScheme.onSurfaceVariant.copy(
                    alpha = 0.7f
                )
            )
        }
    }
}

@Composable
fun SpecialOptionContent(option: ProcessingOption, selected: Boolean, showDragHandle: Boolean) {
    val context = LocalContext.current
    val optionName = option.resolveDisplayName(context)
    val animatedBorder = Brush.linearGradient(
        colors = listOf(
            Color(0xFFFFA726),
            Color(0xFFFFCC80),
            Color(0xFFFFD54F),
            Color(0xFFFFE082),
            Color(0xFFFFF082),
            Color(0xFFFFD54F),
            Color(0xFFFFA000),
        )
    )
    // Modifier order matters here. Padding comes first, so the gradient is inset by 1dp. Clip
    // comes before background, so the gradient takes the 12dp rounded corners; reversed, the
    // corners would be square.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(1.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(animatedBorder),
        contentAlignment = Alignment.TopStart
    ) {
        // The text stays the same fixed brown in both states. Only the icon tint changes, to a
        // darker orange when selected.
        OptionRow(
            optionName = optionName,
            selected = selected,
            textColor = Color(0xFF5D4037),
            iconTint = if (selected) Color(0xFFE65100) else Color(0xFFED6C02),
            isEmphasized = true,
            showDragHandle = showDragHandle
        )
    }
}

@Composable
fun StandardOptionContent(option: ProcessingOption, selected: Boolean, showDragHandle: Boolean) {
    val context = LocalContext.current
    val optionName = option.resolveDisplayName(context)
    // With `isEmphasized` false, the name is bold only when the option is selected.
    val textColor =
        if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface
    val iconTint =
        if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    OptionRow(
        optionName = optionName,
        selected = selected,
        textColor = textColor,
        iconTint = iconTint,
        isEmphasized = false,
        showDragHandle = showDragHandle
    )
}
