package app.navigation

import appstate.AppStateHolder

/**
 * An input action asked for by a launcher shortcut: 5 focuses the chat input, 6 starts voice
 * input, 7 opens the camera. It runs from onCreate/onNewIntent, possibly before the chat screen
 * exists, so it only posts the action; the chat screen carries it out once it is shown.
 */
class NavigationAction(private val kind: Int) : () -> Unit {
    override fun invoke() {
        AppStateHolder.state.pendingAction.value = kind
    }
}
