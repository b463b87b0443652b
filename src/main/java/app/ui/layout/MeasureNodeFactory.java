package app.ui.layout;

import androidx.glance.GlanceModifier;
import androidx.glance.unit.Dimension;

/**
 * Modifier element that carries a Dimension. The dimension is fixed at construction.
 */
public final class MeasureNodeFactory implements GlanceModifier.Element {

    public final Dimension dimension;

    public MeasureNodeFactory(Dimension dimension) {
        this.dimension = dimension;
    }

}
