/*
 * Deletes one chat's stored template by id: invoke initializes ChatDataManager with the app
 * context, then removes the template on the IO dispatcher.
 */
package app.chat2

import app.chat.AppComponents
import chat.ChatDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatClearCoroutine(
    private val appComponents: AppComponents,
    private val chatId: String
) {
    suspend operator fun invoke() {
        ChatDataManager.initialize(appComponents.context)
        withContext(Dispatchers.IO) {
            ChatDataManager.removeTemplate(chatId)
        }
    }
}
