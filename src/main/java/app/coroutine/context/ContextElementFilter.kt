package app.coroutine.context

import androidx.glance.GlanceModifier
import app.ui.layout.LayoutNodeFactory
import app.ui.layout.MeasureNodeFactory

/**
 * Fold operation that keeps the last element of the type selected by [kind],
 * falling back to the accumulated value otherwise.
 */
class ContextElementFilter(val kind: Int) :
    Function2<Any, GlanceModifier.Element, Any> {
    override fun invoke(acc: Any, element: GlanceModifier.Element): Any {
        // Kind 0 keeps LayoutNodeFactory elements and any other value keeps MeasureNodeFactory, so
        // a fold returns the last match or the initial accumulator.
        return when (kind) {
            0 -> if (element is LayoutNodeFactory) element else acc
            else -> if (element is MeasureNodeFactory) element else acc
        }
    }

    companion object {
        val forFirstKind: ContextElementFilter = ContextElementFilter(0)
        val forSecondKind: ContextElementFilter = ContextElementFilter(1)
    }
}
