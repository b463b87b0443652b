package app.chat

import messages.MsgItem

/**
 * Data class representing the UI state for the chat screen
 */
data class ChatUiState(
    val messages: List<MsgItem>,
    val userInput: String,
    val isGenerating: Boolean,
    val errorMsg: String?,
    val isAudioEnabled: Boolean = false,
    val isImgEnabled: Boolean = false,
    val attachment: Any? = null,
    val requestInputFocus: Boolean = false
)
