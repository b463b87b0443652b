/*
 * Bundles two click handlers whose variant is fixed by the constructor used, so callers never pass
 * a variant themselves. The first constructor sets variant 0, and invoke toggles the download
 * pause state through the view model. The second sets variant 1, and invoke passes the server and
 * both states to ServerSelectKt.selectAndCollapse.
 */
package belnovex.models.download;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScreenStateAction implements Function0 {
    public final int variant;
    public final MutableState mutableState;
    public final Object value;
    public final State state;

    public ScreenStateAction(MutableState mutableState, DownloadViewModel downloadViewModel, State state) {
        this.variant = 0;
        this.mutableState = mutableState;
        this.value = downloadViewModel;
        this.state = state;
    }

    /**
     * The second state argument is a MutableState stored in the State-typed field, which is why
     * invoke casts it back to MutableState before passing it on.
     */
    public ScreenStateAction(String server, MutableState mutableState, MutableState state) {
        this.variant = 1;
        this.value = server;
        this.mutableState = mutableState;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                DownloadScreenKt.toggleDownloadsPaused(this.mutableState, (DownloadViewModel) this.value, this.state);
                return Unit.INSTANCE;
            default:
                ServerSelectKt.selectAndCollapse((String) this.value, this.mutableState, (MutableState) this.state);
                return Unit.INSTANCE;
        }
    }
}
