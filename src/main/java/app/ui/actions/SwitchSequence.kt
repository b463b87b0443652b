/*
 * Adapts an iterator, a string, an array or an iterable into a Sequence, choosing by kind; kind 0
 * returns the same iterator on every call.
 */
package app.ui.actions

class SwitchSequence(
    val source: Any?,
    val kind: Int,
) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> {
        return when (this.kind) {
            0 -> source as Iterator<Any?>
            1 -> (source as String).iterator()
            2 -> (source as Array<*>).iterator()
            else -> (source as Iterable<*>).iterator()
        }
    }
}
