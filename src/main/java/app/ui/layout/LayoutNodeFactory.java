package app.ui.layout;

import androidx.glance.GlanceModifier;
import androidx.glance.unit.Dimension;

/**
 * Context element that carries a Dimension. The scope is fixed at construction.
 */
public final class LayoutNodeFactory implements GlanceModifier.Element {

    public final Dimension scope;

    public LayoutNodeFactory(Dimension scope) {
        this.scope = scope;
    }

}
