/*
 * A Glance modifier element holding six padding sides, absolute left/right and relative start/end,
 * compared and hashed by value over all six.
 */
package app.ui.layout

import androidx.glance.GlanceModifier

class PaddingModifier(val left: PaddingDimension,
                      val start: PaddingDimension,
                      val top: PaddingDimension,
                      val right: PaddingDimension,
                      val end: PaddingDimension,
                      val bottom: PaddingDimension)
    : GlanceModifier.Element
{
    // The four-side form leaves left and right as empty dimensions (no ids and 0.dp), so only the
    // relative sides carry padding.
    constructor(start: PaddingDimension,
                top: PaddingDimension,
                end: PaddingDimension,
                bottom: PaddingDimension) : this(PaddingDimension(), start, top, PaddingDimension(), end, bottom)

    // Each side is compared through PaddingDimension.equals, so two instances built from equal
    // dimensions are equal.
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is PaddingModifier -> false
            left != other.left -> false
            start != other.start -> false
            top != other.top -> false
            right != other.right -> false
            end != other.end -> false
            bottom != other.bottom -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // The hash folds the sides in the same order with multiplier 31, covering the same fields
        // that equals checks.
        var result = left.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaddingModifier(left=$left, start=$start, top=$top, right=$right, end=$end, bottom=$bottom)"
    }
}
