/*
 * Writes every message in the manager's messagesById map to ChatDataManager under one chat id,
 * after calling ensureTemplate for that chat, and then empties the map.
 */
package app.chat

import android.util.Log
import app.messages.MessageManager
import chat.ChatDataManager
import messages.MsgItem

class MessageBatchSaver(
    private val cache: MessageManager,
    private val chatId: String,
) {
    suspend fun saveBatch() {
        try {
            // Runs first; if it throws, the outer catch logs the error and no message is saved and
            // the map is not cleared.
            cache.ensureTemplate(chatId)
            // A message that fails to save is logged and skipped; the pending map is cleared afterwards.
            for (entry in (cache.messagesById as LinkedHashMap<*, *>).entries) {
                val msg = entry.value as MsgItem
                try {
                    ChatDataManager.saveMessage(chatId, msg)
                } catch (e: Exception) {
                    Log.e("MessageManager", "Failed to save message: " + msg.id, e)
                }
            }
            (cache.messagesById as LinkedHashMap<*, *>).clear()
        } catch (e: Exception) {
            Log.e("MessageManager", "Error saving messages batch", e)
        }
    }
}
