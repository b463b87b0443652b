/*
 * Runs the same steps as sendLocalMessage under a different log text. It builds the user message,
 * stores it under the current templateId and sets the generating flag in the UI state, the
 * generating value and the input helper. It then starts AiQueryProcessor on
 * messageManager.templateSource.
 */
package app.chat

import android.net.Uri
import app.chat.MessageFactory.createUserMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

suspend fun sendMessage(message: String, attachments: Map<Uri, MediaMetadata>, viewModel: ChatViewModel) {
    try {
        android.util.Log.d("ChatViewModel", "Proceeding with local model generation as fallback")

        val userMessage = createUserMessage(message, attachments)

        val templateStorage = viewModel.templateStorage

        if (!templateStorage.modified) {
            templateStorage.saveEntry((templateStorage.messages as ArrayList<*>).isNotEmpty())
        }

        viewModel.chatHistory.addMessage(templateStorage.templateId as String, userMessage)

        viewModel._uiState.update { it.copy(isGenerating = true) }
        viewModel._isGenerating.setValue(true)
        viewModel.userInputHelper.setGenerating(true)

        // This save with false runs whether or not the earlier conditional save did.
        templateStorage.saveEntry(false)

        viewModel.userInputHelper.clear()

        val messageManager = viewModel.messageManager
        val currentLogId = templateStorage.templateId as String

        (messageManager.templateSource as CoroutineScope).launch {
            AiQueryProcessor(messageManager, currentLogId, userMessage).processQuery()
        }
        android.util.Log.d("ChatViewModel", "Sending message: $message with ${attachments.size} attachments")
    } catch (e: Exception) {
        android.util.Log.e("ChatViewModel", "Exception in sendMessage", e)
        // Clears all three generating flags so input works again, while any message already added
        // to history stays there.
        viewModel._uiState.update {
            it.copy(
                isGenerating = false,
                errorMsg = "Error sending message: ${e.message}"
            )
        }
        viewModel._isGenerating.setValue(false)
        viewModel.userInputHelper.setGenerating(false)
    }
}
