package app.settings.ui;

import kotlin.comparisons.ComparisonsKt;

import kotlin.Pair;

import java.util.Comparator;

/**
 * Compares the pairs' second values with the arguments swapped, reversing compareValues' order.
 */
public final class PairBooleanComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues((Boolean) ((Pair) obj2).getSecond(), (Boolean) ((Pair) obj).getSecond());
    }
}
