/*
 * Composable slot content for the top bar. When the runtime invokes it with a Composer and change
 * flags, it either skips or, if showButton is set, emits an IconButton that runs onClick and holds
 * a remembered BackIconLambda built from iconRes. Trace calls wrap the body only while tracing is
 * active.
 */
package app.ui.compose;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

/** The back IconButton shown in [SubScreenTopBar]. */
public final class BackButtonLambda implements kotlin.jvm.functions.Function2 {

    /**
     * When false, the slot stays empty, but the body is still entered and traced.
     */
    public final boolean showButton;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int iconRes;

    public BackButtonLambda(boolean showButton, kotlin.jvm.functions.Function0 onBackClick, int iconRes) {
        this.showButton = showButton;
        this.onClick = onBackClick;
        this.iconRes = iconRes;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The low two bits of changed equal to 2, together with a composer that allows skipping,
        // let the runtime reuse the earlier output instead of re-emitting the button.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(769614535, changed, -1, "belnovex.commonUI.components.SubScreenTopBar.<anonymous> (SubScreenTopBar.kt:33)");
            }
            if (this.showButton) {
                // Remembering under a fixed key keeps the same icon lambda across recompositions.
                // BackIconLambda passes the same key to traceEventStart.
                ComposableLambda rememberComposableLambda = ComposableLambdaKt.rememberComposableLambda(468416703, true, new BackIconLambda(this.iconRes), composer, 54);
                IconButtonKt.IconButton(this.onClick, null, false, null, null, (kotlin.jvm.functions.Function2) rememberComposableLambda, composer, 196608, 30);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
