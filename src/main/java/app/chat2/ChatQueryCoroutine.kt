/*
 * Returns the stored messages for one chat id: invoke initializes ChatDataManager with the app
 * context, then reads the messages on the IO dispatcher.
 */
package app.chat2

import app.chat.AppComponents
import chat.ChatDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import messages.MsgItem

class ChatQueryCoroutine(
    private val appComponents: AppComponents,
    private val chatId: String
) {
    suspend operator fun invoke(): List<MsgItem> {
        ChatDataManager.initialize(appComponents.context)
        return withContext(Dispatchers.IO) {
            ChatDataManager.getMessages(chatId)
        }
    }
}
