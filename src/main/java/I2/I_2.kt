package I2

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Constraints
import app.chat.ChatUiState
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.FlowCollector

class I_2(
    val upstream: FlowCollector<Any?>,
    val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Null values are dropped; only non-null ones reach upstream.
            0 -> value?.let { upstream.emit(it) }
            1 -> upstream.emit((value as ChatUiState).isGenerating)
            2 -> {
                val encrypted = value as c0.E_2
                // Only a c0.b_2 value passes its payload upstream; the two checked failure types
                // rethrow their stored error, and everything else throws.
                if (encrypted is c0.i)          throw encrypted.a
                if (encrypted is c0.h_2)       throw encrypted.a
                if (encrypted !is c0.b_2)       {
                    if (encrypted is c0.F_2) throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    else throw E1.f_2(0)
                }
                upstream.emit((encrypted as c0.b_2).a)
            }
            else -> {
                // kind 为 3 时按 Size 处理，其余按 Constraints 处理
                if (kind == 3) {
                    val sizeValue = value as Size

                    val size = if (sizeValue == Size.Unspecified) {
                        G1.g_2.c
                    } else {
                        val widthF = sizeValue.width
                        val heightF = sizeValue.height
                        // Sides under 0.5 would round to zero, so such a size emits nothing;
                        // infinite or NaN sides map to G1.b_2.g. Example: 10.4 x 3.6 becomes 10 x
                        // 4.
                        if (widthF >= 0.5 && heightF >= 0.5) {
                            val widthA = if (widthF.isInfinite() || widthF.isNaN()) G1.b_2.g else G1.a_2(widthF.roundToInt())
                            val heightA = if (heightF.isInfinite() || heightF.isNaN()) G1.b_2.g else G1.a_2(heightF.roundToInt())
                            G1.g_2(widthA, heightA)
                        } else {
                            null
                        }
                    }
                    if (size != null) upstream.emit(size)
                } else {
                    val constraints = value as Constraints
                    // Zero constraints emit nothing; unbounded axes use G1.b_2.g instead of
                    // maxWidth or maxHeight.
                    if (!constraints.isZero) {
                        val width = if (constraints.hasBoundedWidth) G1.a_2(constraints.maxWidth) else G1.b_2.g
                        val height = if (constraints.hasBoundedHeight) G1.a_2(constraints.maxHeight) else G1.b_2.g
                        val constraint = G1.g_2(width, height)
                        upstream.emit(constraint)
                    }
                }
            }
        }
    }
}
