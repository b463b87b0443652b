package chat

import prefs.PrefKeys
import prefs.read

/** The stored hands-free mic flag (the switch of the audio settings), false when unset. */
fun PrefKeys.readFlag(): Boolean = autoSubmit.read()
