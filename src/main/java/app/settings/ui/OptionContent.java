package app.settings.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart body for OptionRow that calls it again with the captured title, colors and flags.
 */
public final class OptionContent implements Function2 {
    public final String title;
    public final boolean enabled;
    public final long containerColor;
    public final long contentColor;
    public final boolean selected;
    public final boolean highlighted;
    public final int changed;

    public OptionContent(String str, boolean z, long j, long j2, boolean z2, boolean z3, int i) {
        this.title = str;
        this.enabled = z;
        this.containerColor = j;
        this.contentColor = j2;
        this.selected = z2;
        this.highlighted = z3;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The captured mask, not the incoming int, is passed on, with bit 0 set to force
        // recomposition.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        boolean z = this.selected;
        boolean z2 = this.highlighted;
        String title = this.title;
        boolean z3 = this.enabled;
        long j = this.containerColor;
        long j2 = this.contentColor;
        ProcessingOptionContentKt.OptionRow(title, z3, j, j2, z, z2, composer, updateChangedFlags);
        return unit;
    }
}
