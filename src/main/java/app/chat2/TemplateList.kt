/*
 * Shows chat templates in a box that fills the caller's modifier bounds: an empty list gets a
 * centred message, otherwise a lazy column whose rows and click handling come from
 * LazyListBuilder.
 */
package app.chat2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.inputarea.LazyListBuilder

@Composable
fun TemplateList(
    modifier: Modifier,
    chatHistory: List<ChatTemplateItem>,
    onItemClick: (ChatTemplateItem) -> Unit
) {
    // Only this outer box takes the caller's modifier, so any padding it carries, such as scaffold
    // inner padding, wraps both the message and the list.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        if (chatHistory.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "No chat history found",
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(16.dp)
                )
            }
        } else {
            // contentPadding insets the rows by 16dp sideways and 8dp vertically inside the
            // scrolling area rather than shrinking the column itself.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // Items and click handler go to LazyListBuilder unchanged.
                // Mode 1 builds the vertical rows.
                LazyListBuilder(1, chatHistory, onItemClick as (Any?) -> Unit)(this)
            }
        }
    }
}
