/*
 * Draws a 100 dp square with 8 dp rounded corners and a faint grey fill, with a red warning icon
 * centred in it. Its size, fill and corners match the loading placeholder, so swapping one for the
 * other keeps the layout unchanged.
 */
package app.chat.inputarea

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon

// Shown when a preview image fails to load
@Composable
fun MediaPreviewErrorLambda() {
    Box(
        modifier = Modifier
            .size(100.dp)
            .background(
                Color.LightGray.copy(alpha = 0.3f),
                RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // The content description is the text screen readers announce for the icon.
        Icon(
            imageVector = Icons.Filled.Warning,
            contentDescription = "Error loading image",
            tint = Color.Red.copy(alpha = 0.7f)
        )
    }
}
