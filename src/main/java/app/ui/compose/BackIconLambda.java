/*
 * Draws the back icon from the drawable resource iconRes, with "Back" as its content description.
 * It uses the same skip check as BackButtonLambda, so an unchanged icon is not redrawn during
 * recomposition.
 */
package app.ui.compose;

import app.compose.ComposeBridgesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;

/** The Icon composable placed inside the IconButton's content slot in
 * [SubScreenTopBar]. */
public final class BackIconLambda implements kotlin.jvm.functions.Function2 {

    public final int iconRes;

    public BackIconLambda(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(468416703, changed, -1, "belnovex.commonUI.components.SubScreenTopBar.<anonymous>.<anonymous> (SubScreenTopBar.kt:35)");
            }
            // painterResource reads the current composer, so this call is only valid during
            // composition. It reloads the painter whenever iconRes changes.
            ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(this.iconRes, composer, 0), "Back", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
