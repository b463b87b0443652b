/*
 * Builds the chat history list. invoke initializes ChatDataManager and loads every template on the
 * IO dispatcher. It then fetches each template's messages there as well, one template at a time.
 * Templates with no message whose sender is "USER" are skipped, and the rest become
 * ChatTemplateItem entries in load order.
 */
package app.chat2

import app.chat.AppComponents
import chat.ChatDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatHistoryCoroutine(private val appComponents: AppComponents) {
    suspend operator fun invoke(): List<ChatTemplateItem> {
        val result = mutableListOf<ChatTemplateItem>()
        ChatDataManager.initialize(appComponents.context)

        val templates = withContext(Dispatchers.IO) {
            ChatDataManager.loadTemplates()
        }

        for (template in templates) {
            val templateId = template.templateId
            val messages = withContext(Dispatchers.IO) {
                ChatDataManager.getMessages(templateId)
            }
            // Only chats in which the user wrote something are listed
            val hasUserMessage = messages.any { it.sender == "USER" }
            if (messages.isEmpty() || !hasUserMessage) {
                continue
            }

            var title = template.templateName
            val timestamp = template.timestamp
            // A blank name, including one made only of spaces, falls back to "Chat from " plus the
            // relative date, so the card never shows an empty title.
            if (title.isBlank()) {
                title = "Chat from " + appComponents.formatRelativeDate(timestamp)
            }
            val formattedTime = appComponents.formatRelativeDate(timestamp)
            result.add(
                ChatTemplateItem(
                    id = templateId,
                    title = title,
                    timestamp = formattedTime,
                    time = timestamp
                )
            )
        }

        return result
    }
}
