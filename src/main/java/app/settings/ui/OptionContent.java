/*
 * Restart body for OptionRow: it stores every argument of one OptionRow call and, when Compose
 * invokes it with a composer, calls OptionRow again with those same values and returns Unit.
 */
package app.settings.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class OptionContent implements Function2 {
    public final String title;
    public final boolean selected;
    public final long textColor;
    public final long iconTint;
    public final boolean emphasized;
    public final boolean showDragHandle;
    public final int changed;

    public OptionContent(String title, boolean selected, long textColor, long iconTint, boolean emphasized, boolean showDragHandle, int changed) {
        this.title = title;
        this.selected = selected;
        this.textColor = textColor;
        this.iconTint = iconTint;
        this.emphasized = emphasized;
        this.showDragHandle = showDragHandle;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // Bit 0 is forced on the captured mask to mark the replayed call as forced, and
        // updateChangedFlags converts the mask for reuse; for example a captured mask of 4 becomes
        // 5 before conversion.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        boolean emphasized = this.emphasized;
        boolean showDragHandle = this.showDragHandle;
        String title = this.title;
        boolean selected = this.selected;
        long textColor = this.textColor;
        long iconTint = this.iconTint;
        ProcessingOptionContentKt.OptionRow(title, selected, textColor, iconTint, emphasized, showDragHandle, composer, updateChangedFlags);
        return unit;
    }
}
