/*
 * Shows attached media URIs as a horizontal strip of cropped 100dp thumbnails, each with a remove
 * button. MediaPreview draws nothing for an empty list; otherwise each LazyRow slot goes through
 * LazyItemsContent with kind 0, which casts the item to Uri and calls MediaItemPreview, whose
 * remove click hands that Uri to onRemoveItem.
 */
package app.chat.inputarea

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

@Composable
fun MediaItemPreview(uri: Uri, onRemove: () -> Unit) {
    Box(modifier = Modifier.height(100.dp).padding(end = 8.dp)) {
        // Coil loads the URI asynchronously; a spinner shows while loading, a warning icon if
        // loading fails, and a crossfade on success.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(uri).crossfade(true).build(),
            contentDescription = "Media attachment",
            modifier = Modifier.size(100.dp).clip(RoundedCornerShape(8.dp)),
            loading = { CircularProgressIndicator() },
            error = { Icon(Icons.Default.Warning, contentDescription = null) },
            contentScale = ContentScale.Crop,
        )
        IconButton(
            onClick = onRemove,
            modifier = Modifier.size(48.dp).padding(12.dp).align(Alignment.TopEnd),
        ) {
            Icon(Icons.Default.Close, contentDescription = "Remove image")
        }
    }
}

@Composable
fun MediaPreview(mediaItems: List<Uri>, onRemoveItem: (Uri) -> Unit) {
    if (mediaItems.isEmpty()) {
        return
    }
    LazyRow(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
        // Slots are addressed by index, so LazyItemsContent receives the whole list and looks each
        // item up.
        items(mediaItems.size) { idx ->
            LazyItemsContent(mediaItems, onRemoveItem, 0).invoke(idx)
        }
    }
}
