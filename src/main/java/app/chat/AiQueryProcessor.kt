/*
 * Adds an empty, unfinished AI message to the chat, waits for the model, and then passes the query
 * and that placeholder to the view model's startResponseGeneration. If the model is not ready, the
 * placeholder is replaced with the welcome message and isGenerating is set to false. Cancellation
 * is rethrown so the coroutine can stop.
 */
package app.chat

import android.util.Log
import app.messages.MessageManager
import messages.MsgItem
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import belnovex.models.ModelManager

class AiQueryProcessor(
    private val repository: MessageManager,
    private val chatId: String,
    private val queryMessage: MsgItem,
) {
    suspend fun processQuery() {
        try {
            // Empty AI message shown while the response is being generated
            val placeholderMessage = MsgItem(
                id = UUID.randomUUID().toString(),
                text = "",
                sender = "AI",
                isCompleted = false,
            )

            (repository.messagesById as MessageManager).addMessage(chatId, placeholderMessage)

            // The view model comes from the repository's pending field, and both the ready and
            // not-ready paths below use it.
            val viewModel = repository.pending as ChatViewModel

            // Suspends until ModelManager reports readiness; a false result takes the early-return
            // path.
            val isModelReady = ModelManager.waitForModelToBeReady()
            if (!isModelReady) {
                Log.e("AIQueryProcessor", "Model not ready, cannot generate response")
                val errorMessage = MessageFactory.createWelcomeMessage()
                // Replaces the placeholder by its id in the template named by
                // templateStorage.templateId, so the empty message is swapped for the welcome
                // text.
                viewModel.chatHistory.updateMessage(viewModel.templateStorage.templateId as String, placeholderMessage.id, errorMessage)
                (repository.uiState as MutableStateFlow<ChatUiState>).update { it.copy(isGenerating = false) }
                // Returning here skips startResponseGeneration, so no response is produced for
                // this query.
                return
            }

            viewModel.startResponseGeneration(chatId, queryMessage, placeholderMessage)
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation work; otherwise the generic catch below would
            // treat it as an error and write it to errorMsg.
            throw e
        } catch (e: Exception) {
            // Any other exception, including a failed cast, clears isGenerating and shows its
            // message in errorMsg.
            Log.e("AIQueryProcessor", "Error in processQuery", e)
            (repository.uiState as MutableStateFlow<ChatUiState>).update {
                it.copy(isGenerating = false, errorMsg = "Error generating response: ${e.message}")
            }
        }
    }
}
