/*
 * Shows one image URI inside a clickable Card and loads it asynchronously, with a progress spinner
 * while loading and a warning icon if loading fails. The caller's maxWidth bounds its width, and a
 * fraction of the screen height bounds its height.
 */
package app.chat.image

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

@Composable
fun SingleImageDisplay(uri: Uri, maxWidth: Dp, onClick: (Uri) -> Unit) {
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    // Thirty percent of screen height, capped at 240dp: a 640dp-tall screen gives 192dp, while a
    // 900dp screen would give 270dp and is capped to 240dp.
    val maxHeightImage = (screenHeightDp * 0.3f).coerceAtMost(240.dp)

    Card(
        modifier = Modifier
            .widthIn(max = maxWidth)
            .fillMaxWidth()
            .clickable { onClick(uri) },
        shape = RoundedCornerShape(8.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(data = uri)
                .apply(block = fun ImageRequest.Builder.() {
                    crossfade(true)
                }).build(),
            contentDescription = "Image",
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = maxHeightImage),
            loading = { CircularProgressIndicator() },
            error = { Icon(Icons.Filled.Warning, contentDescription = null) },
            contentScale = ContentScale.Fit
        )
    }
}
