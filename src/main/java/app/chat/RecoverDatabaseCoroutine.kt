/*
 * Starts ChatDataManager reinitialization with recover set to true on IO without awaiting it. It
 * then registers templateName as "Recovery Chat", makes it current, sets it as the input query and
 * adds the welcome message. Any Exception in these steps is only logged.
 */
package app.chat

import android.util.Log
import androidx.lifecycle.viewModelScope
import chat.ChatDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun recoverDatabaseCoroutine(viewModel: ChatViewModel, templateName: String) {
    try {
        val dependencies = viewModel.dependencies
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            backgroundWorkCoroutine(dependencies, true)
        }
        ChatDataManager.addTemplate(
            templateName,
            System.currentTimeMillis(),
            "Recovery Chat"
        )
        viewModel.templateStorage.initTemplate(templateName)
        viewModel.userInputHelper.setQuery(templateName)
        viewModel.addWelcomeMessage()

    } catch (failedException: Exception) {
        Log.e("ChatViewModel", "Complete database recovery failure", failedException)
    }
}
