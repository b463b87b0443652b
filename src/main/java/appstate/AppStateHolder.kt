package appstate

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The app-wide state of the in-app web view: [MainActivity][belnovex.MainActivity] draws the web
 * view over the chat while [webViewTriggered] is true, showing [url].
 */
class AppState {
    /** True while the web view overlay is shown. */
    val webViewTriggered: MutableState<Boolean> = mutableStateOf(false)

    /** The address the web view shows. */
    val url: MutableState<String> = mutableStateOf("")

    /**
     * An input action waiting for the chat screen (see [app.navigation.NavigationAction]):
     * 5 focus the input, 6 voice input, 7 camera; 0 when none is waiting.
     */
    val pendingAction: MutableState<Int> = mutableStateOf(0)

    /** Opens [url] in the web view overlay; an empty address does nothing. */
    fun setUrl(url: String) {
        if (url.isEmpty()) return
        this.url.value = url
        webViewTriggered.value = true
    }
}

/** Holds the one [AppState]. */
object AppStateHolder {
    @JvmStatic
    val state: AppState = AppState()
}
