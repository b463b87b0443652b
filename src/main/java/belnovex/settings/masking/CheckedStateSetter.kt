package belnovex.settings.masking

import androidx.compose.runtime.MutableState
import prefs.PrefKeys
import prefs.write

/**
 * The onCheckedChange of a settings switch: sets the state and, for kind 11 (the hands-free mic
 * switch of the audio settings), stores the flag that `PrefKeys.readFlag()` reads.
 */
class CheckedStateSetter(private val state: MutableState<Boolean>, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        state.value = checked
        if (kind == 11) {
            PrefKeys.autoSubmit.write(checked)
        }
    }
}
