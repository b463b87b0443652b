/*
 * Adds a user message to the current template's chat history, puts the view model into its
 * generating state and passes the message to AiQueryProcessor on a separate coroutine. The
 * template entry is saved before and after the message is added. If an exception is thrown before
 * the launch returns, the catch block resets the three generating flags and stores an error
 * message.
 */
package app.chat

import android.net.Uri
import app.chat.MessageFactory.createUserMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

suspend fun sendLocalMessage(message: String, attachments: Map<Uri, MediaMetadata>, viewModel: ChatViewModel) {
    try {
        val userMessage = createUserMessage(message, attachments)
        val templateStorage = viewModel.templateStorage

        // An unmodified template is saved first, with true only when its messages list already
        // holds items.
        if (!templateStorage.modified) {
            templateStorage.saveEntry((templateStorage.messages as ArrayList<*>).isNotEmpty())
        }

        viewModel.chatHistory.addMessage(templateStorage.templateId as String, userMessage)

        viewModel._uiState.update { it.copy(isGenerating = true) }
        viewModel._isGenerating.setValue(true)
        viewModel.userInputHelper.setGenerating(true)
        // The entry is saved again with false once the message is in history and the flags are
        // set.
        templateStorage.saveEntry(false)

        viewModel.userInputHelper.clear()
        val messageManager = viewModel.messageManager
        val currentLogId = templateStorage.templateId as String

        (messageManager.templateSource as CoroutineScope).launch {
            AiQueryProcessor(messageManager, currentLogId, userMessage).processQuery()
        }

        android.util.Log.d("ChatViewModel", "Using local model for message: $message with ${attachments.size} attachments")

    } catch (e: Exception) {
        android.util.Log.e("ChatViewModel", "Exception in sendMessage (local mode)", e)
        viewModel._uiState.update { currentState ->
            currentState.copy(
                isGenerating = false,
                errorMsg = "Error sending message: ${e.message}"
            )
        }
        viewModel._isGenerating.setValue(false)
        viewModel.userInputHelper.setGenerating(false)
    }
}
