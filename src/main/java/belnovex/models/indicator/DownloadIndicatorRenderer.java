package belnovex.models.indicator;

import F0.w_2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class DownloadIndicatorRenderer implements Function2 {
    public final int variant;
    public final Modifier modifier;
    public final w_2 navController;
    public final int changed;
    public final int defaults;

    public DownloadIndicatorRenderer(Modifier modifier, w_2 navController, int changed, int defaults, int variant) {
        this.variant = variant;
        this.modifier = modifier;
        this.navController = navController;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Variant 0 restarts and any other value recomposes. Both receive the same captured
        // modifier, controller and flags.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // obj2 must be an Integer. Unboxing a null throws NullPointerException.
                int intValue = (Integer) obj2;
                return DownloadIndicatorKt.RestartDownloadIndicator(this.modifier, this.navController, this.changed, this.defaults, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return DownloadIndicatorKt.RecomposeDownloadIndicator(this.modifier, this.navController, this.changed, this.defaults, composer2, intValue2);
        }
    }
}
