/*
 * Abstract set that requires subclasses to implement add and getSize, with size() fixed to return
 * getSize() so both report one count.
 */
package app.collections;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.jvm.internal.markers.KMutableSet;

public abstract class SizedSet<E> extends AbstractSet<E> implements Set<E>, KMutableSet {
    public SizedSet() {
    }

    @Override
    public abstract boolean add(E element);

    public abstract int getSize();

    /**
     * Final, so no subclass can make size() disagree with getSize().
     */
    @Override
    public final int size() {
        return getSize();
    }

    public SizedSet(int i) {
    }
}
