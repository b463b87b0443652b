package app.settings.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Content of one draggable option: selected options use SpecialOptionContent and all others use
 * StandardOptionContent.
 */
public final class DraggableOptionContent implements Function2 {
    public final boolean selected;
    public final ProcessingOption option;
    public final boolean enabled;
    public final boolean highlighted;

    public DraggableOptionContent(boolean z, ProcessingOption processingOption, boolean z2, boolean z3) {
        this.selected = z;
        this.option = processingOption;
        this.enabled = z2;
        this.highlighted = z3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skipped only when the low two bits of the mask are 2 and the composer permits skipping.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-319188310, intValue, -1, "belnovex.settings.general.DraggableProcessingOption.<anonymous>.<anonymous> (DraggableProcessingOption.kt:79)");
            }
            boolean z = this.selected;
            ProcessingOption processingOption = this.option;
            boolean z2 = this.highlighted;
            boolean z3 = this.enabled;
            // Local z3 holds enabled and z2 holds highlighted, so both callees receive (option,
            // enabled, highlighted).
            if (z) {
                // Each branch has its own replace group key, so a change in selection replaces the
                // content instead of reusing it.
                composer.startReplaceGroup(-218956049);
                ProcessingOptionContentKt.SpecialOptionContent(processingOption, z3, z2, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-218867730);
                ProcessingOptionContentKt.StandardOptionContent(processingOption, z3, z2, composer, 0);
                composer.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return unit;
    }
}
