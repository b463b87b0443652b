/*
 * Restarts the DownloadIndicator composable with its saved modifier, NavController, changed flags
 * and defaults whenever Compose re-invokes its recompose scope. Both variant branches make the
 * identical call, so the variant value does not change the result.
 */
package belnovex.models.indicator;

import androidx.navigation.NavController;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DownloadIndicatorRenderer implements Function2 {
    public final int variant;
    public final Modifier modifier;
    public final NavController navController;
    public final int changed;
    public final int defaults;

    public DownloadIndicatorRenderer(Modifier modifier, NavController navController, int changed, int defaults, int variant) {
        this.variant = variant;
        this.modifier = modifier;
        this.navController = navController;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // OR-ing 1 into changed sets the force bit, so the restart recomposes instead of
                // skipping. The defaults mask is passed on unchanged, so parameters that took
                // their defaults on the first call keep them.
                DownloadIndicatorKt.DownloadIndicator(this.modifier, this.navController, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                DownloadIndicatorKt.DownloadIndicator(this.modifier, this.navController, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }
}
