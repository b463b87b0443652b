/*
 * A padding amount made of resource ids plus a fixed Dp, with value equality over both parts.
 */
package app.ui.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class PaddingDimension(val resourceIds : List<Int> = emptyList(), val dp : Dp = 0.dp) {
    /**
     * Combining concatenates the ids in order and sums the dp, so ([1], 4.dp) with ([2], 8.dp)
     * gives ([1, 2], 12.dp).
     */
    operator fun invoke(other : PaddingDimension) : PaddingDimension {
        return PaddingDimension(resourceIds + other.resourceIds, dp + other.dp)
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is PaddingDimension -> false
            dp != other.dp -> false
            // Id lists compare in order, so [1, 2] and [2, 1] are unequal.
            resourceIds != other.resourceIds -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = dp.hashCode()
        result = 31 * result + resourceIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaddingDimension(dp=$dp, resourceIds=$resourceIds)"
    }
}
