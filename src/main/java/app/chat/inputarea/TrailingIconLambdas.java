/*
 * Creates at class load one ComposableLambda, pasteAndGoLambda, whose three-argument block
 * forwards a row scope, composer and unboxed mask to PasteAndGoButtonContent.INSTANCE.
 */
package app.chat.inputarea;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class TrailingIconLambdas {

    public static final ComposableLambda pasteAndGoLambda;

    static {

        pasteAndGoLambda = ComposableLambdaKt.composableLambdaInstance(-247591643, false, (Function3) (scope, composer, changed) -> {
            // The first argument is cast to RowScope, so callers must invoke this block inside row
            // content.
            PasteAndGoButtonContent.INSTANCE.invoke((RowScope) scope, (Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        });
    }
}
