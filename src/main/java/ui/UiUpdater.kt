package ui

/**
 * Receives the streamed reply of the local model: [messageId] is the AI message being written,
 * [content] the new piece of text, and [isComplete] is true once, when the reply has ended.
 */
fun interface UiUpdater {
    fun update(messageId: String, content: String, isComplete: Boolean)
}
