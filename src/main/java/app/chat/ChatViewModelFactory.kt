package app.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.chat2.HistoryViewModel

/**
 * A factory creating the chat or the history view model, depending on kind
 */
class ChatViewModelFactory(
    private val appComponents: AppComponents,
    private val kind: Int
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Kind 0 gives ChatViewModel and any other value gives HistoryViewModel. The cast is
        // unchecked, so a mismatched modelClass fails where the result is used.
        return when (kind) {
            0 -> ChatViewModel(appComponents) as T
            else -> HistoryViewModel(appComponents) as T
        }
    }
}
