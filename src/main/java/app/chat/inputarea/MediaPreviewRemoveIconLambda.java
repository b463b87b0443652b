/*
 * Draws the small remove icon on a media preview as a stateless singleton block, which
 * ChatInputLambdas wraps as removeIconLambda. It uses the same painter resource id as
 * InputBoxIconLambda, the fixed description "Remove image", and a modifier sized with 16 and then
 * padded with 4 through the ComposeBridgesKt helpers.
 */
package app.chat.inputarea;

import app.compose.ComposeBridgesKt;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class MediaPreviewRemoveIconLambda implements Function2 {

    public static final MediaPreviewRemoveIconLambda instance = new MediaPreviewRemoveIconLambda();

    public MediaPreviewRemoveIconLambda() {
        super();
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The body runs unless the low two mask bits equal 2 and the composer is skipping; mask 6
        // can skip, while mask 5 gives 1 and draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // The key -869298877 must equal the one ChatInputLambdas registers for
                // removeIconLambda.
                ComposerKt.traceEventStart(-869298877, changed, -1, "belnovex.chat.chatScreen.userInputArea.ComposableSingletons$MediaPreviewKt.lambda-3.<anonymous> (MediaPreview.kt:125)");
            }

            // The description is a fixed literal here, not a string resource as in
            // InputBoxIconLambda.
            ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(2131230870, composer, 0), "Remove image", ComposeBridgesKt.padding_3ABfNKs(ComposeBridgesKt.size_3ABfNKs(Modifier.Companion, ComposeBridgesKt.constructor_impl(16)), ComposeBridgesKt.constructor_impl(4)), 0L, composer, 432, 8);

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }

}
