package app.chat2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import settings.Settings

class ChatHistoryLoader(private val repository: HistoryViewModel) {
    /**
     * Any exception from loading, reading settings or clearing lands in the catch, and history is
     * then given an empty list.
     */
    suspend fun load() = with(repository) {
        try {
            val messages = withContext(Dispatchers.IO) { chatStore.loadMessages() }
            val retentionDays = Settings.read(3, "message_retention_days")
            val (recentMessages, expiredConversationIds) = partitionByAge(messages, retentionDays)
            // Expired conversations are cleared one at a time before the recent messages are
            // handed to history.
            expiredConversationIds.forEach { conversationId ->
                withContext(Dispatchers.IO) { chatStore.clear(conversationId) }
            }
            mutableHistory.e(recentMessages)
        } catch (e: Exception) {
            println("Error loading chat history: ${e.message}")
            mutableHistory.f(emptyList())
        }
    }
}
