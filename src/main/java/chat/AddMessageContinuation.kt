package chat

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import messages.MsgItem

/**
 * Returns the messages of a template with the given message added, without duplicate ids.
 */
internal fun addMessageBlock(templateId: String, message: MsgItem): suspend CoroutineScope.() -> List<MsgItem> = block@{
    // An empty id returns before any cache or repository access.
    if (templateId.isEmpty()) {
        Log.e("ChatDataManager", "Cannot get messages for empty templateId")
        return@block emptyList()
    }
    val messages = withContext(Dispatchers.IO, getMessagesBlock(templateId)).toMutableList()
    // An existing message with the same id is kept; the new one is added only if its id is absent.
    if (messages.none { it.id == message.id }) {
        messages.add(message)
    }
    // distinctBy keeps the first item for each id, so duplicates already in the loaded list are
    // dropped too.
    messages.distinctBy { it.id }.toList()
}

/**
 * The messages of a template with the given message added, without duplicate ids.
 */
suspend fun CoroutineScope.addMessageContinuation(templateId: String, message: MsgItem): List<MsgItem> =
    addMessageBlock(templateId, message)()

/**
 * Reads the messages of a template from the cache or the repository; on failure recovers the database.
 */
internal fun getMessagesBlock(templateId: String): suspend CoroutineScope.() -> List<MsgItem> = block@{
    try {
        val cached = ChatDataManager.messagesByTemplate[templateId]
        if (cached != null) {
            return@block cached.distinctBy { it.id }
        }
        val repository = ChatDataManager.store
        val messages = if (repository == null) null else repository.getMessages(templateId)
        // Empty results are not cached, so the next call queries the repository again.
        if (messages != null && !messages.isEmpty()) {
            ChatDataManager.messagesByTemplate[templateId] = messages.distinctBy { it.id }.toMutableList()
        }
        messages ?: emptyList()
    } catch (e: Exception) {
        Log.e("ChatDataManager", "Error retrieving messages, attempting recovery", e)
        try {
            val repository = ChatDataManager.store ?: return@block emptyList()
            // A null context throws here and is caught below. Either way the block returns an
            // empty list without reading the messages again.
            repository.recoverDatabase(ChatDataManager.appContext!!)
            emptyList()
        } catch (recoveryError: Exception) {
            Log.e("ChatDataManager", "Database recovery failed", recoveryError)
            emptyList()
        }
    }
}
