/*
 * Applies one of several one-argument operations, chosen by kind, to a value, with the stored
 * target acting as receiver or reference. The branches invoke stored lambdas, index regex groups,
 * format collection and map elements with self-reference guards, register dispose callbacks and
 * store a rounded slider value.
 */
package app.ui.actions

import app.chat.richtext.RichTextRenderer
import prefs.PrefKeys
import prefs.write
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import android.util.Log
import kotlin.math.roundToInt
import belnovex.models.indicator.DownloadIndicatorData

class SwitchFunction(
    val target: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Passing a lambda alone builds kind 0, which calls the lambda and ignores the argument.
     */
    constructor(block: () -> Any?) : this(block, 0)

    override fun invoke(value: Any?): Any? {
        return when (this.kind) {
            0 -> (target as Function0<*>).invoke()
            1 -> (target as MatchGroupCollection)[value as Int]
            // The collection itself is printed as a placeholder instead of recursing into its own
            // toString.
            2 -> if (value === target) "(this Collection)" else value.toString()
            3 -> {
                val it = value as Map.Entry<*, *>

                buildString {
                    val key = it.key
                    // A key or value that is the map itself prints as a placeholder; otherwise the
                    // entry reads "key=value".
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

            5 -> stopTrackingOnDispose(
                target as DownloadIndicatorData,
                value as DisposableEffectScope
            )

            7 -> {
                // The offset is ignored, and the stored lambda runs.
                val offset: Offset = value as Offset
                (target as Function0<*>).invoke()
                return Unit
            }

            else -> {
                // roundToInt rounds halves up, so 2.5f becomes 3. The rounded value goes to the
                // state first and is then passed to PrefKeys.sliderValue.write.
                val rounded = (value as Float).roundToInt()
                val state = target as MutableIntState
                state.intValue = rounded
                PrefKeys.sliderValue.write(state.intValue)
                Unit
            }
        }
    }
}

/** Stops the download tracking when the indicator leaves the composition. */
private fun stopTrackingOnDispose(data: DownloadIndicatorData, scope: DisposableEffectScope) =
    scope.onDispose { data.stopTracking() }
