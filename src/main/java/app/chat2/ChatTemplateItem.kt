package app.chat2

/**
 * timestamp holds display text already formatted as a relative date, not a raw time value.
 */
data class ChatTemplateItem(
    val id: String,
    val title: String,
    val timestamp: String,
    /** The chat's own time in epoch milliseconds, which message retention compares. */
    val time: Long = 0L
)
