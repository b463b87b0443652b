/*
 * Shows one image from a Uri over a nearly opaque black backdrop, fitted to the width with
 * padding. The caller owns the boolean state and reads it to decide visibility; this composable
 * only ever writes false to it and never reads it.
 */
package app.chat.image

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.request.ImageRequest
import coil.compose.SubcomposeAsyncImage

/**
 * Full screen image overlay; tapping it updates [visibleState].
 */
@Composable
fun EnhancedImageGalleryContent(
    visibleState: MutableState<Boolean>,
    imageUri: Uri
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.9f))
            .clickable {
                // A tap anywhere on the backdrop or the image lands here, because the clickable
                // covers the whole Box.
                visibleState.value = false
            },
        contentAlignment = Alignment.Center
    ) {
        // Coil's loading and error slots stand in for the image while it loads or if it fails, and
        // Fit keeps the whole image visible without cropping.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUri)
                .crossfade(true)
                .build(),
            contentDescription = "Full screen image",
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            loading = { CircularProgressIndicator() },
            error = { Text(text = "Failed to load image") },
            contentScale = ContentScale.Fit
        )
    }
}
