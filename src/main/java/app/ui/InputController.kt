package app.ui

import androidx.navigation.NavHostController
import app.language.SystemVoiceViewModel

/**
 * What the chat input panel needs from the screen around it: the voice view model for the
 * microphone button, the navigation (the input's actions open the action search screen) and the
 * way to open the chat history.
 */
class InputController(
    val voiceViewModel: SystemVoiceViewModel,
    val navController: NavHostController,
    val onHistoryClick: () -> Unit
)
