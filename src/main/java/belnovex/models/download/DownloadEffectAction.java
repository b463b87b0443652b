/*
 * Packs two single-argument callbacks into one class selected by variant, with captured holding
 * what each one needs. Variant 0 expects a DownloadViewModel in captured and returns the result of
 * setting up the download listener effect for the given DisposableEffectScope. Any other value
 * expects a MutableState and stores the received Boolean through setExpanded.
 */
package belnovex.models.download;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DownloadEffectAction implements Function1 {
    public final int variant;
    public final Object captured;

    public DownloadEffectAction(Object captured, int variant) {
        this.variant = variant;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return DownloadScreenKt.setupDownloadListenerEffect((DownloadViewModel) this.captured, (DisposableEffectScope) obj);
            default:
                boolean expanded = ((Boolean) obj).booleanValue();
                ServerSelectKt.setExpanded((MutableState) this.captured, expanded);
                return Unit.INSTANCE;
        }
    }
}
