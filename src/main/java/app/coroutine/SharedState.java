package app.coroutine;

public abstract class SharedState {
    public static final void touchInt(int i) {
        // Boxes the value and discards the result.
        new Integer(i);
    }
}
