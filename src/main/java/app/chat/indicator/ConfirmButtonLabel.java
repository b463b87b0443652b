package app.chat.indicator;

import app.compose.ComposeBridgesKt;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The label inside a confirm-dialog button: variant 0 for the confirm Button, 1 for the dismiss
 * TextButton. Both show the label text alone.
 */
public final class ConfirmButtonLabel implements Function3 {
    public final String label;
    public final int variant;

    public ConfirmButtonLabel(String label, int variant) {
        this.label = label;
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The label never changes for one instance, so the body is skipped whenever the composer
        // allows it.
        if ((changed & 17) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ComposeBridgesKt.Text__4IGK_g(this.label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        }
        return Unit.INSTANCE;
    }
}
