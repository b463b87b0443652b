package app.settings.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart body for option content: kind 0 calls SpecialOptionContent and any other kind calls
 * StandardOptionContent.
 */
public final class RecomposeLambda implements Function2 {
    public final int kind;
    public final ProcessingOption option;
    public final boolean enabled;
    public final boolean highlighted;
    public final int changed;

    /**
     * The last argument is the kind and the fourth is the changed mask; swapping them changes
     * which content is drawn.
     */
    public RecomposeLambda(ProcessingOption processingOption, boolean z, boolean z2, int i, int i2) {
        this.kind = i2;
        this.option = processingOption;
        this.enabled = z;
        this.highlighted = z2;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // Setting bit 0 forces the callee to recompose.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                boolean z = this.enabled;
                boolean z2 = this.highlighted;
                ProcessingOptionContentKt.SpecialOptionContent(this.option, z, z2, composer, updateChangedFlags);
                return unit;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                boolean z3 = this.enabled;
                boolean z4 = this.highlighted;
                ProcessingOptionContentKt.StandardOptionContent(this.option, z3, z4, composer, updateChangedFlags2);
                return unit;
        }
    }
}
