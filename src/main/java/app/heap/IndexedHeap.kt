/*
 * Keeps ThreadSafeHeapNode elements in an array as a binary min-heap ordered by their Comparable
 * implementation. Each node stores its slot index and its owning heap, so it can be removed from
 * any position. The size lives in a volatile field reached only through the shared field updater.
 * add grows the array and sifts up. removeAt moves the last element into the gap and sifts it up
 * or down, and swap keeps each node's index in step. No method synchronizes.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.heap

import kotlinx.coroutines.internal.ThreadSafeHeap
import kotlinx.coroutines.internal.ThreadSafeHeapNode
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class IndexedHeap {
    @JvmField
    var elements: Array<ThreadSafeHeapNode?>? = null

    // Read and written only through sizeUpdater
    @Volatile private var `_size$volatile`: Int = 0

    fun add(node: ThreadSafeHeapNode) {
        node.heap = this as ThreadSafeHeap<*>
        var arr = elements
        if (arr == null) {
            // Starts with four slots, and a full array doubles, for example from 4 to 8.
            arr = arrayOfNulls(4)
            elements = arr
        } else if (sizeUpdater.get(this) >= arr.size) {
            arr = arr.copyOf(sizeUpdater.get(this) * 2)
            elements = arr
        }

        val i = sizeUpdater.get(this)
        sizeUpdater.set(this, i + 1)
        arr[i] = node
        // The index is set before sifting, and swap updates it as the node moves.
        node.index = i

        siftUp(i)
    }

    /**
     * Fills slot i with the last element, restores order, then detaches and returns the original
     * node, which now sits past the end.
     */
    fun removeAt(i: Int): ThreadSafeHeapNode {
        val arr = elements!!
        sizeUpdater.set(this, sizeUpdater.get(this) - 1)

        if (i < sizeUpdater.get(this)) {
            swap(i, sizeUpdater.get(this))

            // For example, i = 5 gives parent (5 - 1) / 2 = 2.
            val parentIdx = (i - 1) / 2
            var moved = false

            // Sifts up only when the moved element is smaller than its parent; otherwise it may
            // have to move down.
            if (i > 0 && (arr[i] as Comparable<Any>).compareTo(arr[parentIdx]!!) < 0) {
                swap(i, parentIdx)
                siftUp(parentIdx)
                moved = true
            }

            if (!moved) {
                var pos = i

                // Move the node down towards the smaller child
                while (true) {
                    val left = pos * 2 + 1
                    if (left >= sizeUpdater.get(this)) break

                    val right = left + 1
                    // Picks the right child only if it exists and is strictly smaller than the
                    // left.
                    val smaller =
                            if (right < sizeUpdater.get(this) && (arr[right] as Comparable<Any>).compareTo(arr[left]!!) < 0) {
                                right
                            } else {
                                left
                            }

                    if ((arr[pos] as Comparable<Any>).compareTo(arr[smaller]!!) > 0) {
                        swap(pos, smaller)
                        pos = smaller
                    } else {
                        break
                    }
                }
            }
        }

        // When i was the last index no swap happened, and the same slot still holds the removed
        // node.
        val node = arr[sizeUpdater.get(this)]!!
        node.heap = null
        node.index = -1
        arr[sizeUpdater.get(this)] = null
        return node
    }

    fun siftUp(start: Int) {
        var child = start
        while (child > 0) {
            val parent = (child - 1) / 2
            val arr = elements!!
            // Equal keys stop the loop, so the order of equal elements is not changed on the way
            // up.
            if ((arr[parent] as Comparable<Any>).compareTo(arr[child]!!) > 0) {
                swap(child, parent)
                child = parent
            } else {
                break
            }
        }
    }

    fun swap(a: Int, b: Int) {
        val arr = elements!!
        val temp = arr[a]!!
        arr[a] = arr[b]!!
        arr[b] = temp

        // Both indices are rewritten so each node's index always equals its slot.
        arr[a]!!.index = a
        arr[b]!!.index = b
    }

    companion object {
        @JvmField
        val sizeUpdater: AtomicIntegerFieldUpdater<IndexedHeap> =
                AtomicIntegerFieldUpdater.newUpdater(IndexedHeap::class.java, "_size\$volatile")
    }
}
