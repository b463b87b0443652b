package belnovex.models.download;

import androidx.navigation.NavHostController;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DownloadScreenAction implements Function0 {
    public final int variant;
    public final Object captured;

    public DownloadScreenAction(Object captured, int variant) {
        this.variant = variant;
        this.captured = captured;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 need a NavHostController in captured, and any other value needs a MutableState. The
        // wrong type fails the cast.
        switch (this.variant) {
            case 0:
                return DownloadScreenKt.navigateUp((NavHostController) this.captured);
            case 1:
                return DownloadScreenKt.navigateUp((NavHostController) this.captured);
            default:
                ServerSelectKt.toggleExpanded((MutableState) this.captured);
                return Unit.INSTANCE;
        }
    }
}
