/*
 * Wraps a State in a no-argument callback so one class serves two derived values. Variant 0
 * returns ProgressCardKt.combinedProgressOf for the state, and any other value returns
 * DownloadScreenKt.hasNoKnownSize.
 */
package belnovex.models.download;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final class ProgressStateAction implements Function0 {
    public final int variant;
    public final State state;

    public ProgressStateAction(State state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ProgressCardKt.combinedProgressOf(this.state);
            default:
                return DownloadScreenKt.hasNoKnownSize(this.state);
        }
    }
}
