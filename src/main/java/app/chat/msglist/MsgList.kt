/*
 * Shows chat messages in a lazy column and keeps it scrolled to the newest one. Each composition
 * copies the messages, the generating flag and the list state into a remembered MsgListViewModel,
 * and three effects call its scrollToEnd: one records item-count changes in hasNewMessage, one
 * scrolls 100 ms after the list or flag changes, and one follows the streamed last message unless
 * the user has scrolled.
 */
package app.chat.msglist

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import messages.MsgItem

@Composable
fun MsgList(messages: List<MsgItem>, isGenerating: Boolean, modifier: Modifier) {
    messages.forEachIndexed { index, message ->
        Log.d("MsgList", "Message at $index: id=${message.id}, sender=${message.sender}, text='${message.text}'")
    }
    Log.d("MsgList", "Rendering message list with ${messages.size} messages, isGenerating: $isGenerating")

    // remember keeps one instance across recompositions, and the fields below are rewritten on
    // each one so that the effects read current values.
    val viewModel = remember { MsgListViewModel() }
    viewModel.messages = messages
    viewModel.isGenerating = isGenerating
    val listState = rememberLazyListState()
    // The same state is passed to the LazyColumn below, so scrolls made through the view model
    // move the visible list.
    viewModel.listState = listState

    // Track changes of the list's item count
    LaunchedEffect(listState) {
        snapshotFlow { viewModel.listState.layoutInfo.totalItemsCount }
            .distinctUntilChanged()
            .collect {
                viewModel.hasNewMessage.value = true
            }
    }

    LaunchedEffect(messages, isGenerating) {
        // Gives the new items time to lay out. If a key changes within 100 ms, this run is
        // cancelled and restarted.
        delay(100)
        // For example, with 2 messages the list scrolls with offset 150 whatever scrollPending
        // holds.
        if (messages.size <= 2) {
            viewModel.scrollToEnd(offset = 150)
        } else if (!viewModel.scrollPending.value) {
            if ((viewModel.isGenerating && viewModel.hasNewMessage.value) || viewModel.messages.size <= 2) {
                viewModel.scrollToEnd(offset = 150)
            }
        }
    }

    // Follow the last message while its text is still being generated
    LaunchedEffect(messages.size, isGenerating, messages.lastOrNull()?.text) {
        // Runs again on each change to the last message's text, so streamed output stays in view.
        if (isGenerating && !viewModel.userScrolled.value) {
            viewModel.scrollToEnd()
        }
    }

    val density = LocalDensity.current
    // The inset is in pixels. At density 2, 48 px becomes 24 dp, which gives 28 dp of bottom
    // padding.
    val navigationBarHeight = WindowInsets.navigationBars.getBottom(density)
    val basePadding = 4.dp
    // Computed again whenever the navigation bar inset changes.
    val totalBottomPadding = remember(navigationBarHeight, density) { basePadding + with(density) { navigationBarHeight.toDp() } }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        LazyColumn(
            modifier = Modifier
                .padding(start = 4.dp, end = 4.dp, bottom = totalBottomPadding)
                .fillMaxSize(),
            state = listState
        ) {
            items(messages) { message ->
                MsgItem(message, Modifier, message.id == messages.last().id)
            }
        }
    }
}
