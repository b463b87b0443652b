/*
 * Restart body that re-runs one option content composable with captured arguments: kind 0 calls
 * SpecialOptionContent and any other kind calls StandardOptionContent, the same two callees
 * DraggableOptionContent chooses between. Each call gets the stored changed mask with bit 0 set,
 * passed through updateChangedFlags, and returns Unit.
 */
package app.settings.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RecomposeLambda implements Function2 {
    public final int kind;
    public final ProcessingOption option;
    public final boolean selected;
    public final boolean showDragHandle;
    public final int changed;

    /**
     * kind is the last constructor parameter; callers pass 0 for special content and any other
     * value for standard content.
     */
    public RecomposeLambda(ProcessingOption option, boolean selected, boolean showDragHandle, int changed, int kind) {
        this.kind = kind;
        this.option = option;
        this.selected = selected;
        this.showDragHandle = showDragHandle;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        switch (kind) {
            case 0:
                // For example a captured changed of 0 becomes 1, marking the replay as forced
                // before conversion.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                boolean selected = this.selected;
                boolean showDragHandle = this.showDragHandle;
                ProcessingOptionContentKt.SpecialOptionContent(this.option, selected, showDragHandle, composer, updateChangedFlags);
                return unit;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                boolean selected2 = this.selected;
                boolean showDragHandle2 = this.showDragHandle;
                ProcessingOptionContentKt.StandardOptionContent(this.option, selected2, showDragHandle2, composer, updateChangedFlags2);
                return unit;
        }
    }
}
