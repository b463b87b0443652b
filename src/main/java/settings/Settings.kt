package settings

import preferences.loadIntPreference

/**
 * Reads of the app's settings (SharedPreferences `default_pref`).
 */
object Settings {
    /** The Int stored under [key], or [default] when nothing is stored. */
    @JvmStatic
    fun read(default: Int, key: String): Int = loadIntPreference(default, key)
}
