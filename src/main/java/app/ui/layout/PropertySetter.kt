package app.ui.layout

import androidx.glance.GlanceModifier as Modifier

// Sets one property of an emittable; which one is chosen by kind.
class PropertySetter private constructor(private val kind: Int) : (Any, Any) -> Unit {
    override fun invoke(p1: Any, p2: Any) {
        when(kind) {
            0 -> (p1 as EmittableColumn).modifier = p2 as Modifier
            1 -> (p1 as EmittableColumn).horizontalAlignment = (p2 as HorizontalAlignment).value
            2 -> (p1 as EmittableColumn).verticalAlignment = (p2 as VerticalAlignment).value
            3 -> (p1 as EmittableRow).modifier = p2 as Modifier
            4 -> (p1 as EmittableRow).verticalAlignment = (p2 as VerticalAlignment).value
            5 -> (p1 as EmittableRow).horizontalAlignment = (p2 as HorizontalAlignment).value
            else -> (p1 as EmittableSpacer).modifier = p2 as Modifier
        }
    }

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
