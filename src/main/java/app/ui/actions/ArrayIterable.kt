/*
 * Wraps a sequence, an object array or a primitive array as an Iterable, choosing the cast by
 * kind; any kind above 4 is treated as a DoubleArray.
 */
package app.ui.actions

class ArrayIterable(
    val source: Any?,
    val kind: Int,
) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        return when (this.kind) {
            0 -> (source as Sequence<*>).iterator()
            1 -> (source as Array<*>).iterator()
            2 -> (source as IntArray).iterator()
            3 -> (source as LongArray).iterator()
            4 -> (source as FloatArray).iterator()
            else -> (source as DoubleArray).iterator()
        }
    }
}
