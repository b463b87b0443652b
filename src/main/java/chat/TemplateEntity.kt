package chat

/**
 * Entity class for storing templates in the database
 */
data class TemplateEntity(
    val templateId: String,
    val timestamp: Long,
    val templateName: String
)
