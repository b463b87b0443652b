/*
 * Compares values by their natural order: ascending when order is 0, and reversed for any other
 * value.
 */
package ordering

import java.util.Comparator

class ComparableOrder(val order: Int) : Comparator<Comparable<Any>> {
    companion object {
        @JvmField
        val ASCENDING = ComparableOrder(0)
        @JvmField
        val DESCENDING = ComparableOrder(1)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return if (order == 0) DESCENDING else ASCENDING
    }

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        // Swapping the arguments flips the sign: comparing 1 with 2 is negative for ASCENDING and
        // positive for DESCENDING.
        return if (order == 0) a.compareTo(b) else b.compareTo(a)
    }
}
