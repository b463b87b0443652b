/*
 * Abstract collection whose size() always comes from the abstract getSize(), also marked as a
 * Kotlin mutable collection.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;

import kotlin.jvm.internal.markers.KMutableCollection;

public abstract class SizedCollection<E> extends AbstractCollection<E> implements Collection<E>, KMutableCollection {
    public abstract int getSize();

    /**
     * Final, so subclasses can report their size only through getSize().
     */
    @Override
    public final int size() {
        return getSize();
    }
}
