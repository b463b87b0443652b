/*
 * Captures the arguments of a bouncing-dots animation call so the Compose runtime can run it again
 * with the same modifier, color and flags when its recompose scope is invalidated.
 */
package app.chat.indicator;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Re-runs the loading animation composable when its scope recomposes. */
public final class BouncingDotsRestarter implements Function2 {
    public final Modifier modifier;
    public final long color;
    public final int changed;

    public BouncingDotsRestarter(Modifier modifier, long color, int changed) {
        this.modifier = modifier;
        this.color = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // OR-ing 1 into the saved flags sets the force bit, so the restarted call recomposes
        // instead of skipping; the trailing 0 passes an empty defaults mask to the animation.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        LoadingAnimationKt.bouncingDotsAnimation(this.modifier, this.color, composer, flags, 0);
        return Unit.INSTANCE;
    }
}
