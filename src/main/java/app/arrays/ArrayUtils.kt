package app.arrays

object ArrayUtils {

    val EMPTY_OBJECTS: Array<Any?> = emptyArray()

    val EMPTY_INTS: IntArray = IntArray(0)

    val EMPTY_LONGS: LongArray = LongArray(0)

    // Searches the first `size` entries; returns the index of `value`, or the inverted insertion point.
    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        // The first `size` entries must be sorted ascending. With size 0, `last` starts at -1, so
        // the loop is skipped and -1 is returned.
        var last = size - 1
        var first = 0
        while (first <= last) {
            // The unsigned shift keeps the midpoint non-negative even if first + last overflows
            // Int.
            val middle = (first + last) ushr 1
            val middleElement = array[middle]
            when {
                middleElement < value -> first = middle + 1
                middleElement > value -> last = middle - 1
                else -> return middle
            }
        }
        // For example, searching 5 in [1, 3, 7] ends with first = 2 and returns -3; the caller
        // recovers 2 with inv().
        return first.inv()
    }

    // Searches the first `size` entries; returns the index of `value`, or the inverted insertion point.
    fun binarySearchLongs(
        array: LongArray,
        size: Int,
        value: Long
    ): Int {
        var last = size - 1
        var first = 0
        while (first <= last) {
            val middle = (first + last) ushr 1
            val middleElement = array[middle]
            when {
                middleElement < value -> first = middle + 1
                middleElement > value -> last = middle - 1
                else -> return middle
            }
        }
        return first.inv()
    }

    fun throwIllegalArgument(message: String) {
        throw IllegalArgumentException(message)
    }
}
