/*
 * Draws the input box icon as a stateless singleton composable block: it loads a painter and a
 * content-description string from resources and passes them to Icon_ww6aTOc_3 with a modifier
 * sized by size_3ABfNKs with 24. InputBoxComposables wraps instance in a ComposableLambda.
 */
package app.chat.inputarea;

import app.compose.ComposeBridgesKt;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class InputBoxIconLambda implements Function2 {

    public static final InputBoxIconLambda instance = new InputBoxIconLambda();

    public InputBoxIconLambda() {
        super();
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Low two bits equal to 2, for example mask 2 or 6, plus a skipping composer means nothing
        // is drawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // This trace key equals the key InputBoxComposables registers for inputBoxIcon.
                ComposerKt.traceEventStart(-1073673128, changed, -1, "belnovex.chat.chatScreen.userInputArea.ComposableSingletons$InputBoxKt.lambda-1.<anonymous> (InputBox.kt:147)");
            }

            ComposeBridgesKt.Icon_ww6aTOc_3(PainterResources_androidKt.painterResource(2131230870, composer, 0), StringResources_androidKt.stringResource(2131886150, composer, 0), ComposeBridgesKt.size_3ABfNKs(Modifier.Companion, ComposeBridgesKt.constructor_impl(24)), 0L, composer, 384, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        return Unit.INSTANCE;
    }
}
