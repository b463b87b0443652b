package app.chat2

import android.content.Context
import android.util.Log
import chat.ChatDataManager
import app.conversation.ConversationTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Makes sure a template with this exact templateId is stored. The state is marked modified only
 * when a template had to be created.
 */
suspend fun TemplateEnsurer(
    templateState: ConversationTemplate,
    templateId: String
) {
    try {
        // Ensure the database is initialized
        ChatDataManager.initialize(templateState.context as Context)

        // Check if template exists
        val templates = withContext(Dispatchers.IO) {
            ChatDataManager.loadTemplates()
        }
        val templateExists = templates.any { it.templateId == templateId }

        if (!templateExists) {
            Log.w("TemplateManager", "Template $templateId doesn't exist, creating it now")

            // Create the template
            ChatDataManager.addTemplate(
                templateId,
                System.currentTimeMillis(),
                "Restored chat"
            )

            // Set the template ID in state
            templateState.templateId = templateId
            templateState.modified = true
        } else {
            Log.d("TemplateManager", "Template $templateId exists in database")
        }
    } catch (e: Exception) {
        // Any failure, including in initialize or getTemplates, falls back to adding without
        // checking. An exception from that add is not caught and reaches the caller.
        Log.e("TemplateManager", "Error ensuring template exists: ${e.message}", e)

        // Fallback - create the template anyway
        ChatDataManager.addTemplate(
            templateId,
            System.currentTimeMillis(),
            "Recovered chat"
        )

        // Set the template ID in state
        templateState.templateId = templateId
        templateState.modified = true
    }
}

/** The name the chat screen loads a template from the history under. */
suspend fun loadTemplate(templateState: ConversationTemplate, templateId: String) =
    TemplateEnsurer(templateState, templateId)
