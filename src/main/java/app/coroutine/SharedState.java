package app.coroutine;

import state.StateEntry;

public abstract class SharedState {
    /**
     * Starts as null until some caller assigns it.
     */
    public static StateEntry current;
    public static final StateEntry placeholder;

    static {
        // Built once at class load, with all three arguments null.
        final StateEntry entry = new StateEntry(null, null, null);
        placeholder = entry;
    }

    public static final void touchInt(int i) {
        // Boxes the value and discards the result.
        new Integer(i);
    }
}
