package storage

import prefs.PrefKey
import prefs.read
import prefs.write

/** The String stored under [key] in `default_pref`, "" (the key's default) when unset. */
fun getPref(key: PrefKey<String>): String = key.read()

/** Stores [value] under [key] in `default_pref`. */
fun setPref(key: PrefKey<String>, value: String) = key.write(value)
