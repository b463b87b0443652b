package app.collections;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ReadOnlyListIterator<E> extends ReadOnlyIteratorBase<E> implements ListIterator<E> {

    public final ReadOnlyList<? extends E> src;

    /**
     * The start position may be anywhere from 0 to size inclusive; size puts the cursor after the
     * last element.
     */
    public ReadOnlyListIterator(ReadOnlyList<? extends E> readOnlyList, int i) {
        // The base starts at 0, and the start position is applied only after it passes the range
        // check.
        super(readOnlyList, 0);
        this.src = readOnlyList;
        int size = readOnlyList.size();
        ReadOnlyList.Companion.checkPositionIndex(i, size);
        this.index = i;
    }

    @Override
    public final void add(E element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final E previous() {
        if (hasPrevious()) {
            // The cursor moves back before the read, so previous() returns the element just before
            // the cursor and leaves the cursor on it.
            int i = this.index - 1;
            this.index = i;
            return this.src.get(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        // At the start of the list this is -1, as ListIterator requires.
        return this.index - 1;
    }

    @Override
    public final void set(E element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
