/*
 * Loads the stored history for the named template. When loadHistory reports failure, it logs the
 * failure and adds the welcome message instead. Exceptions from loadHistory are not caught here.
 */
package app.chat

import android.util.Log

suspend fun loadChatHistoryCoroutine(viewModel: ChatViewModel, templateName: String)
{
    val successfullyLoaded = viewModel.chatHistory.loadHistory(templateName)
    if (successfullyLoaded) {
        Log.i(
            "ChatViewModel",
            "Successfully loaded chat history for template: $templateName"
        )
    } else {
        Log.e(
            "ChatViewModel",
            "Failed to load chat history for template: $templateName"
        )
        viewModel.addWelcomeMessage()
    }
}
