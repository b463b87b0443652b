package preferences

import prefs.PrefKey
import prefs.PrefKeys
import prefs.read
import prefs.write

/** The Int stored under [key] in `default_pref`, or [default]. */
fun loadIntPreference(default: Int, key: String): Int = PrefKey(key, default).read()

/** Stores [value] under [key] in `default_pref`. */
fun saveIntPreference(value: Int, key: String) = PrefKey(key, value).write(value)

/** Stores [value] under [key] (the operating mode is [PrefKeys.OPERATING_MODE]). */
fun persistInt(key: PrefKey<Int>, value: Int) = key.write(value)

/** How many days chat messages are kept (1..30, default 3); ChatHistoryLoader drops older ones. */
object MessageRetentionPreference {
    @JvmField val days = PrefKey("message_retention_days", 3)
}
