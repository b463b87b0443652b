/*
 * Replaces the current chat with a new, empty one. It stops any running generation, drops the
 * cached and pending messages and starts data reinitialization in the background. It clears the
 * previous template's messages if the user wrote any, registers a template under a random UUID,
 * resets the UI state and input, and adds the welcome message. If any step throws, it falls back
 * to startFreshChat, and if that also fails it shows a restart error.
 */
package app.chat

import android.util.Log
import androidx.lifecycle.viewModelScope
import chat.ChatDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

suspend fun newChatCoroutine(viewModel: ChatViewModel)
{
    try {
        val uiStateFlow = viewModel._uiState
        val messageManager = viewModel.chatHistory

        if (uiStateFlow.value.isGenerating) {
            viewModel.stopGeneration()
        }

        messageManager.cache.clear() // In-memory
        messageManager.pending = null // Pending state

        // Launched but not awaited: reinitialization with recover false runs on IO while the steps
        // below go on.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            backgroundWorkCoroutine(viewModel.dependencies, false)
        }

        // A null or non-String templateId makes this cast throw, which sends control to the catch
        // below.
        val previousTemplateId = viewModel.templateStorage.templateId as String

        val currentMessages = viewModel.uiState.value.messages


        // Only messages whose sender is exactly "USER" count; a chat without one leaves the
        // previous template untouched. A failure in clearMessages is logged and the switch goes
        // on.
        val hasAnyUserMessages = currentMessages.any { it.sender == "USER" }

        if (hasAnyUserMessages) {

            try {
                messageManager.clearMessages(previousTemplateId)
            } catch (e: Exception) {
                Log.e(
                    "ChatViewModel",
                    "Failed to save previous template messages, continuing with new template",
                    e
                )
            }
        } else {
            Log.d("ChatViewModel", "Not saving previous template: No user messages")
        }

        // The new id is registered with the current time and the title "New Chat" before
        // initTemplate makes it current, and it later becomes the input helper's query.
        val newTemplateId = UUID.randomUUID().toString()

        ChatDataManager.addTemplate(
            newTemplateId,
            System.currentTimeMillis(),
            "New Chat"
        )
        viewModel.templateStorage.initTemplate(newTemplateId)

        var oldState: ChatUiState
        var newState: ChatUiState
        // Clears messages, input, attachment and error and forces isGenerating to false in one
        // compare-and-set replace, retried if another writer got in between.
        do {
            oldState = uiStateFlow.value
            newState = oldState.copy(
                messages = emptyList(),
                userInput = "",
                isGenerating = false,
                errorMsg = null,
                attachment = null
            )
        } while (!uiStateFlow.compareAndSet(oldState, newState))

        // Runs after the reset, so the welcome message goes into the emptied list.
        viewModel.addWelcomeMessage()
        viewModel.userInputHelper.clear()
        viewModel.userInputHelper.setQuery(newTemplateId)
    } catch (e: Exception) {
        Log.e("ChatViewModel", "Error creating new chat template", e)
        try {
            // If startFreshChat also throws, the only thing left is an errorMsg telling the user
            // to restart.
            viewModel.startFreshChat()
        } catch (e2: Exception) {
            Log.e("ChatViewModel", "Critical failure in database recovery", e2)
            var oldState: ChatUiState
            var newState: ChatUiState
            do {
                oldState = viewModel._uiState.value
                newState = oldState.copy(errorMsg = "Database error. Please restart the app.")
            } while (!viewModel._uiState.compareAndSet(oldState, newState))
        }
    }
}
