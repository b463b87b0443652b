/*
 * Resets the chat for a new conversation: it initializes ChatDataManager, fetches the active view
 * model, starts newChatCoroutine on that model's scope, then clears and refocuses the input.
 * Errors are logged rather than rethrown, and the loading flag is released after a short pause.
 */
package chat.inputarea.toolbar

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.chat.newChatCoroutine
import app.chat.inputarea.UserInputState
import app.chat.msglist.ActiveChatHolder
import chat.ChatDataManager
import kotlinx.coroutines.launch

suspend fun createNewChatTemplate(
    context: Context,
    userInputHelper: UserInputState,
    isLoading: MutableState<Boolean>
) {
    try {
        // Initialize ChatDataManager
        ChatDataManager.initialize(context)
        
        // Get the current view model
        val chatViewModel = ActiveChatHolder.activeViewModel.get()
        if (chatViewModel != null) {
            Log.i("ChatViewModel", "Creating new chat template")
            // newChatCoroutine runs on the view model's scope without being awaited, so its own
            // failures do not reach the catch below. The 100 ms delay gives it a head start before
            // the input is cleared.
            chatViewModel.viewModelScope.launch {
                newChatCoroutine(chatViewModel)
            }
            kotlinx.coroutines.delay(100)
            // Reset input and focus
            userInputHelper.clear()
            userInputHelper.focusRequester?.requestFocus()
        } else {
            Log.e("NewChatButton", "Cannot create new chat template: ChatViewModel is null")
        }
    } catch (e: Exception) {
        Log.e("NewChatButton", "Error creating new chat template", e)
    } finally {
        // Give UI some time to respond before allowing another button press
        kotlinx.coroutines.delay(300)
        isLoading.value = false
    }
}
