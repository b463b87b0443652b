package app.ui.layout;

import androidx.glance.GlanceModifier;
import androidx.glance.unit.Dimension;

/**
 * Context element that carries a Dimension. The scope is fixed at construction.
 */
public final class MeasureNodeFactory implements GlanceModifier.Element {

    public final Dimension scope;

    public MeasureNodeFactory(Dimension scope) {
        this.scope = scope;
    }

}
