package app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

suspend fun sendMessage(message: String, attachments: Map<String, Any?>, viewModel: ChatViewModel) {
    try {
        android.util.Log.d("ChatViewModel", "Proceeding with local model generation as fallback")

        val userMessage = createUserMessage(message, attachments)

        val main = viewModel.main
        val main2 = viewModel.main

        if (!main.isInitialized) {
            main.saveEntry(main.entries.isNotEmpty())
        }

        // The user message is recorded under the current log id before the generating flags are
        // set.
        viewModel.chatHistory.addMessage(main2.getTypeAnnotation(), userMessage)

        viewModel.uiStateFlow.update { it.copy(isGenerating = true) }
        viewModel.isGeneratingLive.setValue(true)
        viewModel.userInputHelper.setValue(true)

        main2.saveEntry(false)

        viewModel.uiUpdater.refresh()

        val messageManager = viewModel.messageManager
        val currentLogId = main2.getTypeAnnotation()

        (messageManager.templateSource as CoroutineScope).launch {
            processAiQuery(messageManager, currentLogId, userMessage)
        }
        android.util.Log.d("ChatViewModel", "Sending message: $message with ${attachments.size} attachments")
    } catch (e: Exception) {
        android.util.Log.e("ChatViewModel", "Exception in sendMessage", e)
        // Undoes all three generating flags set above and surfaces the exception text.
        viewModel.uiStateFlow.update {
            it.copy(
                isGenerating = false,
                errorMsg = "Error sending message: ${e.message}"
            )
        }
        viewModel.isGeneratingLive.setValue(false)
        viewModel.userInputHelper.setValue(false)
    }
}
