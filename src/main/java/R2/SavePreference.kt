package R2

import prefs.PrefKey
import prefs.write

/** Stores a switch's [value] under [key] in `default_pref`. */
fun savePreference(key: PrefKey<Boolean>, value: Boolean) = key.write(value)
