package belnovex.models.download;

import F0.w_2;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class DownloadScreenAction implements Function0 {
    public final int variant;
    public final Object captured;

    public DownloadScreenAction(Object obj, int i) {
        this.variant = i;
        this.captured = obj;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 need a w_2 in captured, and any other value needs a MutableState. The
        // wrong type fails the cast.
        switch (this.variant) {
            case 0:
                return DownloadScreenKt$DownloadScreen$6.navigateUp((w_2) this.captured);
            case 1:
                return DownloadScreenKt.navigateUp((w_2) this.captured);
            default:
                return ServerSelectKt$ServerSelectionDropdown$3.toggleExpanded((MutableState) this.captured);
        }
    }
}
