package app.ui.actions

import app.chat.richtext.RichTextRenderer
import app.chat.PrefKeys
import app.prefs.PreferenceStore
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import android.util.Log
import java.io.IOException
import kotlin.math.roundToInt
import belnovex.models.indicator.DownloadIndicatorData
import belnovex.models.indicator.DownloadIndicatorKt

/**
 * Each kind casts target and the argument to fixed types, and a mismatch throws
 * ClassCastException.
 */
class SwitchFunction(
    val target: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Kind 0 runs the block and ignores the argument.
     */
    constructor(block: () -> Any?) : this(block, 0)

    override fun invoke(value: Any?): Any? {
        return when (this.kind) {
            0 -> (target as Function0<*>).invoke()
            1 -> (target as D2.g_2).d(value as Int)
            // A collection that contains itself prints a placeholder instead of recursing without
            // end.
            2 -> if (value === target) "(this Collection)" else value.toString()
            3 -> {
                val it = value as Map.Entry<*, *>

                buildString {
                    val key = it.key
                    append(if (key === target) "(this Map)" else key.toString())
                    append('=')
                    val entryValue = it.value
                    append(if (entryValue === target) "(this Map)" else entryValue.toString())
                }
            }

            4 -> {
                val renderer = target as RichTextRenderer
                val scope = value as DisposableEffectScope

                Log.d("RichText", "Attempting to render LaTeX content")

                scope.onDispose { }
            }

            5 -> DownloadIndicatorKt.createTrackingDisposable(
                target as DownloadIndicatorData,
                value as DisposableEffectScope
            )

            6 -> {
                val it = value as IOException
                (target as x1.f_2).n = true

                Unit
            }

            7 -> {
                val offset: Offset = value as Offset
                (target as Function0<*>).invoke()
                return Unit
            }

            else -> {
                // Math-style rounding sends half values up, so 2.5 becomes 3. The value is stored
                // in the state and also persisted.
                val intConstructor = (value as Float).roundToInt()
                val state = target as MutableIntState
                state.intValue = intConstructor
                PreferenceStore.putInt(PrefKeys.sliderValue, state.intValue)
                Unit
            }
        }
    }
}
