@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package I2

import androidx.compose.ui.geometry.Size
import androidx.datastore.core.Data
import androidx.datastore.core.Final
import androidx.datastore.core.ReadException
import androidx.datastore.core.UnInitialized
import androidx.compose.ui.unit.Constraints
import app.chat.ChatUiState
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.FlowCollector

class MappingCollector(
    val upstream: FlowCollector<Any?>,
    val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Null values are dropped; only non-null ones reach upstream.
            0 -> value?.let { upstream.emit(it) }
            1 -> upstream.emit((value as ChatUiState).isGenerating)
            2 -> {
                val dataState = value as androidx.datastore.core.State<*>
                // Only a Data value passes its payload upstream; the two checked failure types
                // rethrow their stored error, and everything else throws.
                if (dataState is ReadException<*>) throw dataState.readException
                if (dataState is Final<*>)      throw dataState.finalException
                if (dataState !is Data<*>)      {
                    if (dataState is UnInitialized) throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    else throw NoWhenBranchMatchedException()
                }
                upstream.emit(dataState.value)
            }
            else -> {
                // kind 为 3 时按 Size 处理，其余按 Constraints 处理
                if (kind == 3) {
                    val sizeValue = value as Size

                    val size = if (sizeValue == Size.Unspecified) {
                        coil.size.Size.ORIGINAL
                    } else {
                        val widthF = sizeValue.width
                        val heightF = sizeValue.height
                        // Sides under 0.5 would round to zero, so such a size emits nothing;
                        // infinite or NaN sides map to Dimension.Undefined. Example: 10.4 x 3.6 becomes 10 x
                        // 4.
                        if (widthF >= 0.5 && heightF >= 0.5) {
                            val width = if (widthF.isInfinite() || widthF.isNaN()) coil.size.Dimension.Undefined else coil.size.Dimension.Pixels(widthF.roundToInt())
                            val height = if (heightF.isInfinite() || heightF.isNaN()) coil.size.Dimension.Undefined else coil.size.Dimension.Pixels(heightF.roundToInt())
                            coil.size.Size(width, height)
                        } else {
                            null
                        }
                    }
                    if (size != null) upstream.emit(size)
                } else {
                    val constraints = value as Constraints
                    // Zero constraints emit nothing; unbounded axes use Dimension.Undefined instead of
                    // maxWidth or maxHeight.
                    if (!constraints.isZero) {
                        val width = if (constraints.hasBoundedWidth) coil.size.Dimension.Pixels(constraints.maxWidth) else coil.size.Dimension.Undefined
                        val height = if (constraints.hasBoundedHeight) coil.size.Dimension.Pixels(constraints.maxHeight) else coil.size.Dimension.Undefined
                        upstream.emit(coil.size.Size(width, height))
                    }
                }
            }
        }
    }
}
