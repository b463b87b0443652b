package app.settings.ui;

import kotlin.comparisons.ComparisonsKt;

import kotlin.Pair;

import java.util.Comparator;

/**
 * Compares the pairs' second values with the arguments swapped, reversing compareValues' order.
 */
public final class PairBooleanComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues((Boolean) ((Pair) second).getSecond(), (Boolean) ((Pair) first).getSecond());
    }
}
