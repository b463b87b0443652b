/*
 * Lays out a list of image Uris as a count header above a horizontally scrolling row of fixed-size
 * cards. Each card shows a cropped thumbnail with a 1-based position badge in its top-right
 * corner. Data flows one way: the list is read in order and each entry becomes one card. A tap
 * hands that card's Uri back through onClick, so the caller decides what happens next. The only
 * state held here is the row's scroll position.
 */
package app.chat.image

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.request.ImageRequest
import coil.compose.SubcomposeAsyncImage

/**
 * Standard image carousel for multiple images
 * Same size for all images, horizontally scrollable.
 * Each image has a numbered indicator.
 *
 * @param uris List of URIs to display in the carousel
 * @param onClick Callback for when an image is clicked
 */
@Composable
fun imageCarousel(
    uris: ArrayList<Uri>,
    onClick: (Uri) -> Unit
) {
    // The header text is built from uris.size, so three Uris give "3 images". The row below reads
    // the same list, so the count and the cards stay in step.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top information - number of images
        Text(
            text = "${uris.size} images",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = 4.dp)
        )

        // Horizontal carousel with numbered indicators
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The iteration order sets both the left-to-right position and the badge number, so
            // reordering the list reorders the cards and renumbers them.
            uris.forEachIndexed { index, uri ->
                Card(
                    modifier = Modifier
                        .size(100.dp)
                        .clickable { onClick(uri) },
                    shape = RoundedCornerShape(8.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    // Box draws its children in call order, so the badge is drawn after the
                    // thumbnail and sits on top of it. The image fills the 100 dp card and Crop
                    // trims it to that square. Only the badge's bottom-start corner is rounded, so
                    // it sits flush in the card's top-end corner.
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Image
                        SubcomposeAsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(uri)
                                .crossfade(true)
                                .build(),
                            contentDescription = "Image ${index + 1}",
                            modifier = Modifier.fillMaxSize(),
                            loading = { CircularProgressIndicator() },
                            contentScale = ContentScale.Crop
                        )

                        // Index - shows position in list (1, 2, 3...)
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(24.dp)
                                .background(
                                    MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.7f),
                                    shape = RoundedCornerShape(bottomStart = 8.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // index is 0-based, but the badge shows index + 1 to match the content
                            // description, so the first card reads 1 and the third reads 3.
                            Text(
                                text = (index + 1).toString(),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                        }
                    }
                }
            }
        }
    }
}
