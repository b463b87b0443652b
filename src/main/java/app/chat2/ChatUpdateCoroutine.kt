/*
 * Stores a chat template's id, time and name through ChatDataManager on the caller's dispatcher.
 */
package app.chat2

import chat.ChatDataManager

class ChatUpdateCoroutine(
    private val chatId: String,
    private val timestamp: Long,
    private val templateName: String
) {
    suspend operator fun invoke() {
        ChatDataManager.addTemplate(chatId, timestamp, templateName)
    }
}
