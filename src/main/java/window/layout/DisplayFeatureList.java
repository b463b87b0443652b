/*
 * Wraps a list of display features, hands equality and hashing to that list, and prints it as a
 * bracketed, comma-separated text form.
 */
package window.layout;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class DisplayFeatureList {
    public final Object features;

    public DisplayFeatureList(List features) {
        this.features = features;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match rather than instanceof, and rejects null before getClass
        // is called.
        if (o == null || !DisplayFeatureList.class.equals(o.getClass()))
            return false;
        DisplayFeatureList other = (DisplayFeatureList) o;
        return this.features.equals(other.features);
    }

    @Override
    public final int hashCode() {
        return this.features.hashCode();
    }

    @Override
    public final String toString() {
        // A limit of -1 means no truncation, so every feature is joined; two features print as
        // WindowLayoutInfo{ DisplayFeatures[a, b] }.
        return CollectionsKt.joinToString((Iterable) this.features, ", ", "WindowLayoutInfo{ DisplayFeatures[", "] }", -1, "...", null);
    }
}
