/*
 * Saves one message for one template. It first ensures the template row exists, then writes
 * through the shared store, then updates the in-memory cache. On failure it resets the database
 * and retries the write once, rethrowing if that retry also fails.
 */
package chat

import android.util.Log
import messages.MsgItem

internal class MessageSaveJob(
    private val templateId: String,
    private val message: MsgItem
) {
    suspend fun run() {
        try {
            ensureTemplateDatabaseReady()
            ChatDataManager.store?.saveMessage(templateId, message)
            val list = ChatDataManager.messagesByTemplate.getOrPut(templateId) { ArrayList() }
            // Matching on id keeps one cache entry per message, so saving again updates it in
            // place.
            val idx = list.indexOfFirst { it.id == message.id }
            if (idx >= 0) list[idx] = message else list.add(message)
        } catch (e: Exception) {
            Log.e("ChatDataManager", "Error saving message to database", e)
            recoverAndSave()
        }
    }

    private suspend fun ensureTemplateDatabaseReady() {
        // With a null store, exists is false and the save call below does nothing.
        val exists = ChatDataManager.store?.loadTemplates()?.any { it.templateId == templateId } == true
        if (!exists) {
            Log.w("ChatDataManager", "Template $templateId doesn't exist, creating it before saving message")
            ChatDataManager.store?.saveTemplate(templateId, System.currentTimeMillis(), "Chat")
        }
    }

    private suspend fun recoverAndSave() {
        try {
            // Without a context or store it returns quietly, and the original error stays only in
            // the log.
            val context = ChatDataManager.appContext ?: return
            ChatDataManager.store ?: return
            // The retry path writes only to the database and leaves the cache untouched.
            ChatRepository.resetDatabase(context)
            ensureTemplateDatabaseReady()
            ChatDataManager.store?.saveMessage(templateId, message)
        } catch (recoveryEx: Exception) {
            Log.e("ChatDataManager", "Failed to recover and save message", recoveryEx)
            throw recoveryEx
        }
    }
}
