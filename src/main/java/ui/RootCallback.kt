package ui

import appstate.AppStateHolder
import appstate.ThemeState
import belnovex.MainActivity

/**
 * The small callbacks the root composition hands to the chat screen, picked by kind:
 * 0 flips the dark theme (and stores it), 1 marks that the user is typing (the controller's
 * state, which voice input clears again), 2 closes the in-app web view.
 */
class RootCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> ThemeState.state.toggleDarkMode()
            1 -> MainActivity.resumedActivity?.controller?.state?.value = true
            else -> AppStateHolder.state.webViewTriggered.value = false
        }
    }
}
