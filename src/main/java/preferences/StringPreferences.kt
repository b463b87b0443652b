package preferences

import prefs.PrefKey
import prefs.read

/** The String stored under [key] in `default_pref`, or "" when nothing is stored. */
fun getStringPreference(key: String): String = PrefKey(key, "").read()
