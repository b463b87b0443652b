/*
 * Renders the Uri at position index of imageUris as a thumbnail that fills its parent and is
 * cropped to it, with a spinner shown while Coil loads it.
 */
package app.chat.image

import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.request.ImageRequest
import coil.compose.SubcomposeAsyncImage

/**
 * Grid image content card
 */
@Composable
fun ColumnScope.ImageGridCardContent(
    imageUris: ArrayList<Uri>,
    index: Int
) {
    // index must lie in 0 until imageUris.size. Any other value makes the list lookup throw before
    // the request is built.
    SubcomposeAsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(imageUris[index])
            .crossfade(true)
            .build(),
        contentDescription = "Image ${index + 1}",
        modifier = Modifier.fillMaxSize(),
        loading = { CircularProgressIndicator() },
        contentScale = ContentScale.Crop
    )
}
