package appstate

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import prefs.PrefKeys
import prefs.read
import prefs.write

/**
 * The theme flags the root composition reads. Compose state, so a change redraws the screen.
 * Dark mode starts from the stored `dark_mode` setting and is stored again when toggled.
 */
class ThemeSettings {
    var isDarkMode: Boolean by mutableStateOf(PrefKeys.DARK_MODE.read())
    var isHighContrast: Boolean by mutableStateOf(false)
    var isReducedMotion: Boolean by mutableStateOf(false)

    /** Flips dark mode and stores the new value. */
    fun toggleDarkMode() {
        isDarkMode = !isDarkMode
        PrefKeys.DARK_MODE.write(isDarkMode)
    }
}

/** Holds the one [ThemeSettings], built on first use (after the Application is known). */
object ThemeState {
    @JvmStatic
    val state: ThemeSettings by lazy { ThemeSettings() }
}
