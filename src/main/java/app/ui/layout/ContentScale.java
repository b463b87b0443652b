/*
 * Type with no fields whose instances all compare equal and share one hash code. Each prints as
 * "ContentScale(value=1)".
 */
package app.ui.layout;

public final class ContentScale {

    public static String describe(int value) {
        return "ContentScale(value=" + value + ')';
    }

    @Override
    public boolean equals(Object obj) {
        // Null and objects of other types are unequal, and any two ContentScale instances are
        // equal.
        if (!(obj instanceof ContentScale)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(1);
    }

    @Override
    public String toString() {
        return describe(1);
    }
}
