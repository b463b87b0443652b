/*
 * Rewrites one message's text in the chat history's UI state and in its id map, and persists it
 * only when append is true. The message is found by id in a mutable copy of the current list. That
 * entry is replaced with an updated copy, and the list is pushed back through the state flow.
 */
package app.chat

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import messages.MsgItem

suspend fun updateMessage(viewModel: ChatViewModel, messageId: String, newText: String, append: Boolean) {
    val messageManager = viewModel.chatHistory
    val templateStorage = viewModel.templateStorage
    val currentLogId = templateStorage.templateId as String

    val uiState = messageManager.uiState as MutableStateFlow<ChatUiState>
    val messages = uiState.value.messages.toMutableList()
    val index = messages.indexOfFirst { it.id == messageId }
    // An unknown id is logged and ignored, leaving state unchanged.
    if (index < 0) {
        android.util.Log.e("MessageManager", "Message with ID $messageId not found for update")
        return
    }

    val message = messages[index]

    // Both branches concatenate; the only exception is append with an empty newText, which keeps
    // the text. For example, "Hi" plus " there" gives "Hi there" either way.
    val updatedText = if (append) {
        if (newText.isEmpty() && append) {
            message.text
        } else {
            message.text + newText
        }
    } else {
        message.text + newText
    }

    // isCompleted follows append, so an append call marks the message finished.
    val updatedMessage = message.copy(
        text = updatedText,
        isCompleted = append
    )

    messages[index] = updatedMessage
    uiState.update { currentState ->
        currentState.copy(messages = messages)
    }

    val messagesById = messageManager.messagesById as LinkedHashMap<String, MsgItem>
    // Only the append case writes through saveMessage under currentLogId.
    if (append) {
        messagesById[messageId] = updatedMessage
        messageManager.saveMessage(currentLogId, updatedMessage)
    } else {
        messagesById[messageId] = updatedMessage
    }
}
