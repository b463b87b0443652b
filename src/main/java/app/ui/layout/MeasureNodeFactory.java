package app.ui.layout;

import measure.MeasureScope;

/**
 * Context element that carries a MeasureScope. The scope is fixed at construction.
 */
public final class MeasureNodeFactory implements node.CoroutineContextElement {

    public final MeasureScope scope;

    public MeasureNodeFactory(MeasureScope scope) {
        this.scope = scope;
    }

}
