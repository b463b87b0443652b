/*
 * Draws an empty 24 dp circle, black at 60% opacity, with white as the content color for anything
 * placed inside it.
 */
package app.chat.inputarea

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun MediaPreviewBadgeLambda() {
    Surface(
        modifier = Modifier.size(24.dp),
        shape = CircleShape,
        color = Color.Black.copy(alpha = 0.6f),
        contentColor = Color.White
    ) {
    }
}
