/*
 * Read-only random-access list view that maps index i to backing index offset + i and checks i
 * against its own size. One constructor makes a range view over a Kotlin AbstractList; the other
 * wraps a whole plain list with offset zero.
 */
package app.collections;

import java.util.List;
import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class SubList<E> extends AbstractList<E> implements RandomAccess {
    // 0: range view over an AbstractList, 1: wraps a plain list
    public final int variant;
    public final List backing;
    public int offset;
    public int size;

    /**
     * Rejects a range outside 0..parent.size() or with fromIndex > toIndex. For example, fromIndex
     * 2 and toIndex 5 give size 3, and get(0) reads parent index 2.
     */
    public SubList(AbstractList parent, int fromIndex, int toIndex) {
        super();
        this.variant = 0;
        this.backing = parent;
        this.offset = fromIndex;
        int size = parent.size();
        AbstractList.Companion.checkRangeIndexes$kotlin_stdlib(fromIndex, toIndex, size);
        this.size = toIndex - fromIndex;
    }

    @Override
    public final E get(int i) {
        switch (this.variant) {
            case 0: {
                int size = getSize();
                // The index is checked against the view's size, not the parent's, so get(3) fails
                // on a size-3 view even when the parent is longer.
                AbstractList.Companion.checkElementIndex$kotlin_stdlib(i, size);
                return (E) ((AbstractList) this.backing).get(this.offset + i);
            }
            default: {
                int size = getSize();
                AbstractList.Companion.checkElementIndex$kotlin_stdlib(i, size);
                return (E) this.backing.get(i + this.offset);
            }
        }
    }

    @Override
    public final int getSize() {
        switch (this.variant) {
            case 0:
                return this.size;
            default:
                return this.size;
        }
    }

    /**
     * offset is never set here and keeps its default of 0, so get(i) reads backing.get(i) and size
     * is fixed at the list's size when the view is built.
     */
    public SubList(List parent) {
        super();
        this.variant = 1;
        this.backing = parent;
        this.size = parent.size();
    }
}
