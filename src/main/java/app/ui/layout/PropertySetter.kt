/*
 * Applies one property to an EmittableColumn, EmittableRow or EmittableSpacer node. The private
 * kind code selects the target, and the companion exposes one shared setter per property.
 */
package app.ui.layout

import androidx.glance.GlanceModifier

// Sets one property of an emittable; which one is chosen by kind.
class PropertySetter private constructor(private val kind: Int) : (Any, Any) -> Unit {
    /**
     * The node and value are cast to the types the kind expects, so a mismatched pair throws
     * ClassCastException.
     */
    override fun invoke(node: Any, value: Any) {
        when(kind) {
            0 -> (node as EmittableColumn).modifier = value as GlanceModifier
            // Alignments are unwrapped, storing their value field rather than the wrapper.
            1 -> (node as EmittableColumn).horizontalAlignment = (value as HorizontalAlignment).value
            2 -> (node as EmittableColumn).verticalAlignment = (value as VerticalAlignment).value
            3 -> (node as EmittableRow).modifier = value as GlanceModifier
            4 -> (node as EmittableRow).verticalAlignment = (value as VerticalAlignment).value
            5 -> (node as EmittableRow).horizontalAlignment = (value as HorizontalAlignment).value
            else -> (node as EmittableSpacer).modifier = value as GlanceModifier
        }
    }

    /**
     * With the constructor private, these seven instances are the only setters, and kind 6 reaches
     * the else branch.
     */
    companion object {
        val SET_COLUMN_MODIFIER = PropertySetter(0)
        val SET_COLUMN_HORIZONTAL_ALIGNMENT = PropertySetter(1)
        val SET_COLUMN_VERTICAL_ALIGNMENT = PropertySetter(2)
        val SET_ROW_MODIFIER = PropertySetter(3)
        val SET_ROW_VERTICAL_ALIGNMENT = PropertySetter(4)
        val SET_ROW_HORIZONTAL_ALIGNMENT = PropertySetter(5)
        val SET_SPACER_MODIFIER = PropertySetter(6)
    }

}
