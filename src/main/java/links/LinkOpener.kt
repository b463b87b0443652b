package links

import appstate.AppStateHolder

/**
 * Opens a web address in the app's own web view, which MainActivity draws over the chat while a
 * page is shown. The app's one URL launcher.
 */
object LinkOpener {
    fun open(url: String) {
        AppStateHolder.state.setUrl(url)
    }
}
