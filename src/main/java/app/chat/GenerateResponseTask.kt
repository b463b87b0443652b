/*
 * Runs one reply generation for aiMessage in the chat with the given templateId. It loads the
 * stored messages together with the user message, builds a prompt and streams model output into
 * the view model's generationProcessor, then calls completeGeneration. Any Exception replaces the
 * AI message with the welcome message and records an error. The finally block clears the
 * generating flag in the UI state, the LiveData and the input helper, whichever path ran.
 */
package app.chat

import android.util.Log
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import messages.MsgItem
import prompt.buildPrompt
import belnovex.models.ModelManager

class GenerateResponseTask(
    private val viewModel: ChatViewModel,
    private val templateId: String,
    private val aiMessage: MsgItem,
    private val userMessage: MsgItem
) : Runnable {
    override fun run() {
        try {
            try {
                // With no template id, the AI message is replaced by the welcome message and no
                // generation runs.
                if (templateId.isEmpty()) {
                    Log.e("ChatViewModel", "Chat template is null, cannot generate response")
                    val welcomeMessage = MessageFactory.createWelcomeMessage()
                    viewModel.chatHistory.updateMessage(
                        templateId,
                        aiMessage.id,
                        welcomeMessage
                    )
                } else {
                    var loadedMessages: List<MsgItem>
                    // runBlocking holds this thread until the messages load. A load failure is
                    // logged and ends this generation with its error text.
                    try {
                        loadedMessages = runBlocking {
                            loadMessagesCoroutine(templateId, userMessage)
                        }
                    } catch (e: Throwable) {
                        Log.e(
                            "ChatViewModel",
                            "Error fetching messages from database",
                            e
                        )
                        throw e
                    }

                    var prompt = buildPrompt(loadedMessages)
                    val truncatedPrompt =
                        if (prompt.length > 100) prompt.substring(0, 100) + "..." else prompt
                    Log.d(
                        "ChatViewModel",
                        "Generated prompt with messages from database: $truncatedPrompt"
                    )

                    Log.d(
                        "ChatViewModel",
                        "Starting model generation with ${loadedMessages.size} messages"
                    )

                    val genListener =
                        GenerationProgressListener(viewModel.generationProcessor)
                    ModelManager.generate(prompt, genListener)

                    Log.d(
                        "ChatViewModel",
                        "Generation completed, ensuring message completeness"
                    )
                    viewModel.generationProcessor.completeGeneration()
                }
            } catch (e: Exception) {
                // Reached for failures in loading, prompt building or generation. The error text
                // includes e.message, and completeGeneration is still called, so the processor
                // gets the same final call as on success.
                Log.e("ChatViewModel", "Error generating response", e)

                val welcomeMessage = MessageFactory.createWelcomeMessage()
                viewModel.chatHistory.updateMessage(
                    templateId,
                    aiMessage.id,
                    welcomeMessage
                )
                viewModel._uiState.update { it.copy(errorMsg = "Error generating response: ${e.message}") }

                viewModel.generationProcessor.completeGeneration()
            }
        } finally {
            Log.d("ChatViewModel", "Setting isGenerating to false in finally block")

            var oldState: ChatUiState
            var newState: ChatUiState
            // Retries compareAndSet until no other writer changed the state between the read and
            // the write, so only isGenerating changes and concurrent edits are kept.
            do {
                oldState = viewModel._uiState.value
                newState = oldState.copy(isGenerating = false)
            } while (!viewModel._uiState.compareAndSet(oldState, newState))

            // postValue, unlike setValue, may be called from a thread other than the main one.
            viewModel._isGenerating.postValue(false)
            viewModel.userInputHelper.setGenerating(false)
        }
    }
}
