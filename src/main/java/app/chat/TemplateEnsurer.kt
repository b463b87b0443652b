/*
 * Adds a template named templateName, with the current time and the label Chat, when no loaded
 * template has that id.
 */
package app.chat

import android.util.Log
import chat.ChatDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemplateEnsurer(
    private val templateName: String,
) {
    suspend fun ensure() {
        val templates = withContext(Dispatchers.IO) {
            ChatDataManager.loadTemplates()
        }
        // Matches on templateId equal to the name, so an empty template list counts as missing.
        val exists = templates.any { it.templateId == templateName }
        if (!exists) {
            Log.w("MessageManager", "Template $templateName doesn't exist, creating it now")
            ChatDataManager.addTemplate(templateName, System.currentTimeMillis(), "Chat")
        }
    }
}
