package app.ui

import app.language.SystemVoiceViewModel

/**
 * What the chat input panel needs from the screen around it: the voice view model for the
 * microphone button and the way to open the chat history.
 */
class InputController(
    val voiceViewModel: SystemVoiceViewModel,
    val onHistoryClick: () -> Unit
)
