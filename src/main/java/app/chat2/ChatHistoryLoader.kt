package app.chat2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.Settings

class ChatHistoryLoader(private val viewModel: HistoryViewModel) {
    /**
     * Any exception from loading, reading settings or clearing, other than a cancellation, lands
     * in the catch, and history is then given an empty list.
     */
    suspend fun load() = with(viewModel) {
        try {
            val chats = withContext(Dispatchers.IO) { ChatHistoryCoroutine(this@with.repository)() }
            val retentionDays = Settings.read(3, "message_retention_days")
            val (recentChats, expiredConversationIds) = HistoryViewModel.partitionByAge(this, chats, retentionDays)
            // Expired conversations are cleared one at a time before the recent chats are handed to
            // history.
            expiredConversationIds.forEach { conversationId ->
                withContext(Dispatchers.IO) { ChatClearCoroutine(this@with.repository, conversationId)() }
            }
            mutableHistory.value = recentChats
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            println("Error loading chat history: ${e.message}")
            mutableHistory.postValue(emptyList())
        }
    }

    /** Starts [load] in the view model's scope without waiting for it. */
    fun start(): Job = viewModel.viewModelScope.launch { load() }
}
