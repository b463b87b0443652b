/*
 * Int wrapper compared by value. Instances holding the same value are equal and hash alike. The
 * static describe is also called on raw ints by EmittableColumn and EmittableRow, so both node
 * types print alignments in the same form. of creates a new instance on every call.
 */
package app.ui.layout;

public final class HorizontalAlignment {

    public final int value;

    public HorizontalAlignment(int value) {
        this.value = value;
    }

    public static HorizontalAlignment of(int value) {
        return new HorizontalAlignment(value);
    }

    public static String describe(int value) {
        return "Horizontal(value=" + value + ')';
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HorizontalAlignment)) return false;
        return this.value == ((HorizontalAlignment) obj).value;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so of(3) hashes to 3.
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return describe(value);
    }
}
