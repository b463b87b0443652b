package app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

suspend fun sendLocalMessage(message: String, attachments: Map<String, Any?>, viewModel: ChatViewModel) {
    try {
        val userMessage = createUserMessage(message, attachments)
        val main = viewModel.main
        val main2 = viewModel.main

        if (!main.isInitialized) {
            main.saveEntry(main.entries.isNotEmpty())
        }

        viewModel.chatHistory.addMessage(main2.getTypeAnnotation(), userMessage)

        viewModel.uiStateFlow.update { it.copy(isGenerating = true) }
        viewModel.isGeneratingLive.setValue(true)
        viewModel.userInputHelper.setValue(true)
        main2.saveEntry(false)

        viewModel.uiUpdater.refresh()
        val messageManager = viewModel.messageManager
        // Captured before the launch, so the query uses this value even if the id changes later.
        val currentLogId = main2.getTypeAnnotation()

        (messageManager.templateSource as CoroutineScope).launch {
            processAiQuery(messageManager, currentLogId, userMessage)
        }

        android.util.Log.d("ChatViewModel", "Using local model for message: $message with ${attachments.size} attachments")

    } catch (e: Exception) {
        android.util.Log.e("ChatViewModel", "Exception in sendMessage (local mode)", e)
        // Clears all three generating flags set above and shows the exception message.
        viewModel.uiStateFlow.update { currentState ->
            currentState.copy(
                isGenerating = false,
                errorMsg = "Error sending message: ${e.message}"
            )
        }
        viewModel.isGeneratingLive.setValue(false)
        viewModel.userInputHelper.setValue(false)
    }
}
