/*
 * Flat row of one stored chat message, tied to its template through templateId, with optional
 * image, audio and display text.
 */
package chat

data class MessageEntity(
    val id: Long,
    val messageId: String,
    val templateId: String,
    val timestamp: Long,
    val text: String,
    val sender: String,
    val meta: String,
    val imageUri: String?,
    val audioUri: String?,
    val audioDuration: Float,
    val displayText: String?,
    val isCompleted: Boolean
)
