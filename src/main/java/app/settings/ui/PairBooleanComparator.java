package app.settings.ui;

import d2.b_2;

import i2.h_2;

import java.util.Comparator;

/**
 * Compares the pairs' e values with the arguments swapped, reversing b_2.q's order.
 */
public final class PairBooleanComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return b_2.q((Boolean) ((h_2) obj2).e, (Boolean) ((h_2) obj).e);
    }
}
