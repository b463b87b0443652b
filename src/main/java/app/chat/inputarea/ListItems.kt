package app.chat.inputarea

import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat2.ChatTemplateItem
import app.chat2.TemplateItem

/**
 * One item of a LazyRow built by LazyListBuilder: an attached image's thumbnail whose remove
 * button hands the item to [onItem].
 */
@Composable
fun HorizontalListItem(item: Any?, onItem: (Any?) -> Unit) {
    MediaItemPreview(item as Uri) { onItem(item) }
}

/**
 * One item of a LazyColumn built by LazyListBuilder: a chat from the history, followed by an 8dp
 * gap; clicking it hands the item to [onItem].
 */
@Composable
fun VerticalListItem(item: Any?, onItem: (Any?) -> Unit) {
    TemplateItem(item as ChatTemplateItem, onItem)
    Spacer(Modifier.height(8.dp))
}
