package blocking

import prefs.PrefKey
import prefs.read

/** Reads [key] from `default_pref` on the calling thread; its default when unset. */
fun readBlocking(key: PrefKey<*>): Any = key.read()
