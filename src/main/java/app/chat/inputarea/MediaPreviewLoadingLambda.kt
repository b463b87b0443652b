/*
 * Draws a 100 dp square with 8 dp rounded corners and a faint grey fill, with a small progress
 * indicator centred in it. Its frame matches the error placeholder's, so the two can swap without
 * shifting the layout.
 */
package app.chat.inputarea

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator

// Placeholder shown while a preview image is loading
@Composable
fun MediaPreviewLoadingLambda() {
    Box(
        modifier = Modifier
            .size(100.dp)
            .background(
                Color.LightGray.copy(alpha = 0.3f),
                RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // No progress value is passed, so the indicator is indeterminate and keeps spinning.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            strokeWidth = 2.dp
        )
    }
}
