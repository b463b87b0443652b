/*
 * Saves a template through ChatDataManager.store and, if that throws, recovers the database and
 * saves once more. With no store the first attempt yields null, and with no app context the retry
 * is skipped and null is returned. Errors from the recovery or the retry are logged and rethrown.
 */
package chat

import android.util.Log
import kotlinx.coroutines.CoroutineScope

/**
 * Adds or updates a template; on failure recovers the database and tries once more.
 */
internal fun addTemplateBlock(
    templateId: String,
    timestamp: Long,
    templateName: String,
): suspend CoroutineScope.() -> Any? = block@{
    try {
        val repository = ChatDataManager.store
        val result = if (repository == null) {
            null
        } else {
            repository.saveTemplate(templateId, timestamp, templateName)
            Unit
        }
        Log.d("ChatDataManager", "Template added/updated successfully: $templateId")
        result
    } catch (e: Exception) {
        Log.e("ChatDataManager", "Error adding/updating template: $templateId", e)
        try {
            val context = ChatDataManager.appContext ?: return@block null
            val repository = ChatDataManager.store
            if (repository != null) {
                repository.recoverDatabase(context)
            }
            // The store is read again instead of reusing the earlier local, so the retry uses
            // whatever it holds after recovery.
            ChatDataManager.store?.saveTemplate(templateId, timestamp, templateName)
            Log.d("ChatDataManager", "Template added after recovery: $templateId")
        } catch (recoveryError: Exception) {
            Log.e("ChatDataManager", "Failed to recover and add template", recoveryError)
            throw recoveryError
        }
    }
}
