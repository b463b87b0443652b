package belnovex.models.download

import android.content.Context
import android.content.SharedPreferences
import api.ApplicationProvider

/** Utility object for model download preferences */
object DownloadPreferences {
    private const val PREFS_NAME = "download_preferences"
    private const val DOWNLOADS_PAUSED_PREF = "downloads_paused"

    /** Get whether model downloads are currently paused */
    fun areDownloadsPaused(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // An unset key reads as false, so downloads count as running until a pause is first saved.
        return prefs.getBoolean(DOWNLOADS_PAUSED_PREF, false)
    }

    /** Set whether model downloads are paused or not */
    fun setDownloadsPaused(context: Context, paused: Boolean) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() updates the in-memory value at once, so an immediate read sees it, and writes to
        // disk later.
        prefs.edit().putBoolean(DOWNLOADS_PAUSED_PREF, paused).apply()
    }

    /** The same flag, read through the application context */
    fun areDownloadsPaused(): Boolean = areDownloadsPaused(ApplicationProvider.get())

    /** The preferences file that holds the flag */
    fun preferences(): SharedPreferences =
        ApplicationProvider.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
