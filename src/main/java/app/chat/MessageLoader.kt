/*
 * Reads a chat's messages from ChatDataManager on the IO dispatcher and returns them as a list
 * sorted with EntryComparator.
 */
package app.chat

import chat.ChatDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import messages.MsgItem

class MessageLoader(
    private val chatId: String,
) {
    suspend fun load(): List<MsgItem> {
        val messages = withContext(Dispatchers.IO) {
            ChatDataManager.getMessages(chatId)
        }
        return messages.sortedWith(
            EntryComparator(),
        )
    }
}
