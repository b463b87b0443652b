package app.ui.layout;

import measure.MeasureScope;

/**
 * Context element that carries a MeasureScope. The scope is fixed at construction.
 */
public final class LayoutNodeFactory implements node.CoroutineContextElement {

    public final MeasureScope scope;

    public LayoutNodeFactory(MeasureScope scope) {
        this.scope = scope;
    }

}
