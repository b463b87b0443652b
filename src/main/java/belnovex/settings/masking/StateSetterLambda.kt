package belnovex.settings.masking

import androidx.compose.runtime.MutableState

/**
 * Sets a state to a fixed value, chosen by kind: 7 opens (true), 9 clears a text field (""), and
 * every other kind (5, 8, 12: the dismiss buttons) closes (false).
 */
class StateSetterLambda(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val target = state as MutableState<Any?>
        when (kind) {
            7 -> target.value = true
            9 -> target.value = ""
            else -> target.value = false
        }
    }
}
