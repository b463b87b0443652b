package app.chat.msglist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import messages.MsgItem

class MsgListViewModel : ViewModel() {
    var listState = LazyListState()
    val scrollPending: MutableState<Boolean> = mutableStateOf(false)
    val userScrolled: MutableState<Boolean> = mutableStateOf(false)
    val lastScrollTime: MutableLongState = mutableLongStateOf(0)
    var isGenerating: Boolean = false
    var messages: List<MsgItem> = emptyList()
    val hasNewMessage = mutableStateOf(false)

    // Scrolls to the last list item and resets the scroll flags
    suspend fun scrollToEnd(offset: Int = 0) {
        if (messages.isEmpty()) return
        // Uses the laid-out item count, not messages.size. For example, 5 laid-out items give
        // target 4.
        // Before the first layout the count is 0, so the last message's index is used.
        val target = (listState.layoutInfo.totalItemsCount - 1).takeIf { it >= 0 } ?: messages.lastIndex
        listState.scrollToItem(target, scrollOffset = offset)
        // These updates only run after scrollToItem finishes. If the scroll is cancelled, the
        // flags keep their old values.
        lastScrollTime.longValue = System.currentTimeMillis()
        scrollPending.value = false
        userScrolled.value = false
    }
}
