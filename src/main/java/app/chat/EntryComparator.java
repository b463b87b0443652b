/*
 * Orders message items by ascending timestamp, and compareValues puts a null timestamp before any
 * non-null one.
 */
package app.chat;

import kotlin.comparisons.ComparisonsKt;
import messages.MsgItem;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((MsgItem) a).getTimestamp(), ((MsgItem) b).getTimestamp());
    }
}
