/*
 * Composable body for one processing option row that picks between two content composables by
 * onDevice and otherwise only does Compose bookkeeping. It checks the changed mask to decide
 * whether to skip, wraps the work in optional trace events, and places each branch in its own
 * replace group before returning Unit.
 */
package app.settings.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Content of one draggable option: on-device options use SpecialOptionContent and all others use
 * StandardOptionContent.
 */
public final class DraggableOptionContent implements Function2 {
    public final boolean onDevice;
    public final ProcessingOption option;
    public final boolean selected;
    public final boolean showDragHandle;

    public DraggableOptionContent(boolean onDevice, ProcessingOption option, boolean selected, boolean showDragHandle) {
        this.onDevice = onDevice;
        this.option = option;
        this.selected = selected;
        this.showDragHandle = showDragHandle;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Runs the body unless the low two bits of changed equal 2 while the composer is skipping;
        // for example changed 2 with skipping true jumps to the group end, while changed 3 always
        // runs the body.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-319188310, changed, -1, "belnovex.settings.general.DraggableProcessingOption.<anonymous>.<anonymous> (DraggableProcessingOption.kt:79)");
            }
            boolean onDevice = this.onDevice;
            ProcessingOption processingOption = this.option;
            boolean showDragHandle = this.showDragHandle;
            boolean selected = this.selected;
            // Both callees receive (option, selected, showDragHandle).
            if (onDevice) {
                // Distinct replace-group keys for the two branches keep the special and standard
                // content in separate groups when onDevice flips.
                composer.startReplaceGroup(-218956049);
                // Passes 0 as the changed mask to the callee, so it gets no stability hints from
                // this body.
                ProcessingOptionContentKt.SpecialOptionContent(processingOption, selected, showDragHandle, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-218867730);
                ProcessingOptionContentKt.StandardOptionContent(processingOption, selected, showDragHandle, composer, 0);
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
