package app.chat;

import comparisons.CloseableKt;
import messages.MsgItem;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        // Orders MsgItem entries by timestamp, ascending; other argument types throw
        // ClassCastException.
        return CloseableKt.compareValues(((MsgItem) a).timestamp, ((MsgItem) b).timestamp);
    }
}
