/*
 * Int wrapper compared by value, used to format the vertical alignment ints of EmittableColumn and
 * EmittableRow through describe. Instances with the same value are equal and hash alike, and of
 * creates a new instance on every call.
 */
package app.ui.layout;

public final class VerticalAlignment {

    public final int value;

    public VerticalAlignment(int value) {
        this.value = value;
    }

    public static VerticalAlignment of(int value) {
        return new VerticalAlignment(value);
    }

    public static String describe(int value) {
        return "Vertical(value=" + value + ')';
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VerticalAlignment)) return false;
        return this.value == ((VerticalAlignment) obj).value;
    }

    @Override
    public int hashCode() {
        // The hash is the value itself. For example, of(2).hashCode() returns 2.
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return describe(value);
    }
}
