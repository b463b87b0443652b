/*
 * Lays out a list of image URIs as a grid of at most two columns: a Column of Rows, where each
 * cell is a clickable Card holding an asynchronously loaded, cropped image. The row and column
 * counts come from the list size up front. Each row then takes its own index range from the list.
 * Tapping a cell passes that cell's URI to onClick.
 */
package app.chat.image

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlin.math.min

@Composable
fun ImageGridLayout(
    uris: ArrayList<Uri>,
    onClick: (Uri) -> Unit
) {
    val gridSpacing = 4.dp
    val itemHeightDp = 120.dp
    // One or two images get one column each, three or more use two columns, and an empty list
    // gives zero columns and zero rows, so nothing is drawn.
    val columnCount = if (uris.size <= 2) uris.size else 2
    // Size divided by two, rounded up: 3 images give 2 rows and 5 give 3.
    val rowCount = (uris.size + 1) / 2

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(gridSpacing)
    ) {
        for (rowIndex in 0 until rowCount) {
            // With 5 images the rows cover the ranges 0..2, 2..4 and 4..5, and the min clips the
            // last range to the list end.
            val startIndex = rowIndex * columnCount
            val endIndex = min(startIndex + columnCount, uris.size)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(gridSpacing),
                verticalAlignment = Alignment.Top
            ) {
                for (i in startIndex until endIndex) {
                    // Equal weights split each row's width evenly, while the height stays fixed
                    // whatever the image's aspect ratio.
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .height(itemHeightDp)
                            .clickable { onClick(uris[i]) },
                        shape = RoundedCornerShape(8.dp),
                        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                    ) {
                        Image(
                            painter = rememberAsyncImagePainter(
                                ImageRequest.Builder(LocalContext.current)
                                    .data(uris[i])
                                    .crossfade(true)
                                    .build()
                            ),
                            contentDescription = "Image ${i + 1}",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
                val itemsInRow = endIndex - startIndex
                // Pad the last row so its cells keep the same width as full rows
                if (rowIndex == rowCount - 1) {
                    // With 3 images the last row holds 1 item, so one weighted spacer takes the
                    // missing column's share.
                    val remainingItems = columnCount - itemsInRow
                    for (k in 0 until remainingItems) {
                        Spacer(modifier = Modifier.weight(1f, fill = false))
                    }
                }
            }
        }
    }
}
