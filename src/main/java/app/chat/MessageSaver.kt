/*
 * Saves one message for a chat after calling the manager's ensureTemplate, and logs either success
 * or failure.
 */
package app.chat

import android.util.Log
import app.messages.MessageManager
import chat.ChatDataManager
import messages.MsgItem

class MessageSaver(
    private val repository: MessageManager,
    private val chatId: String,
    private val message: MsgItem,
) {
    suspend fun save() {
        val messageId = message.id
        try {
            repository.ensureTemplate(chatId)
            ChatDataManager.saveMessage(chatId, message)
            Log.d("MessageManager", "Saved message to database: $messageId")
        } catch (e: Exception) {
            Log.e("MessageManager", "Error saving message $messageId to database", e)
        }
    }
}
