/*
 * Supplies both button slots of a confirm dialog as one Function2 that switches on variant: 0
 * draws a filled Button and any other value draws a TextButton. Both branches follow the same
 * pattern. They skip when Compose reports no changes, wrap the work in trace events while tracing
 * is on, and pass the stored click handler to the button along with a remembered
 * ConfirmButtonLabel that carries the stored label.
 */
package app.chat.indicator;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** Renders the confirm button (variant 0) or the dismiss text button of the confirm dialog. */
public final class ConfirmButtonContent implements Function2 {
    public final int variant;
    public final Function0 onClick;
    public final String label;

    public ConfirmButtonContent(int variant, String label, Function0 onClick) {
        this.variant = variant;
        this.onClick = onClick;
        this.label = label;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer allows skipping; for example, changed = 3 has the force bit set and
                // always runs.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1667547004, changed, -1, "belnovex.commonUI.ConfirmDialog.<anonymous> (ConfirmDialog.kt:32)");
                    }
                    Function0 onClick = this.onClick;
                    String label = this.label;
                    // rememberComposableLambda keeps one lambda holder in this composition and
                    // updates it with the new ConfirmButtonLabel on each pass, so the button
                    // content keeps its identity across recompositions.
                    ComposableLambda content = ComposableLambdaKt.rememberComposableLambda(2029041036, true, new ConfirmButtonLabel(label, 0), composer, 54);
                    // Only the click handler and the content are given; the null and false
                    // arguments in between are left to Button's own defaults as selected by the
                    // trailing mask.
                    ButtonKt.Button(onClick, null, false, null, null, null, null, null, null, (Function3) content, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            // Any variant other than 0 lands here and renders a TextButton whose content is
            // ConfirmButtonLabel variant 1, the counterpart of the filled style above.
            default:
                Composer composer2 = (Composer) composerArg;
                int changed2 = ((Number) changedArg).intValue();
                if ((changed2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1082775354, changed2, -1, "belnovex.commonUI.ConfirmDialog.<anonymous> (ConfirmDialog.kt:39)");
                    }
                    Function0 onClick2 = this.onClick;
                    String label2 = this.label;
                    ComposableLambda content2 = ComposableLambdaKt.rememberComposableLambda(482422813, true, new ConfirmButtonLabel(label2, 1), composer2, 54);
                    ButtonKt.TextButton(onClick2, null, false, null, null, null, null, null, null, (Function3) content2, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
