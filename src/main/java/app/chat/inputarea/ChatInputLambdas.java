/*
 * Builds four ComposableLambda singletons once, when the class is first loaded, each wrapping a
 * block that takes a composer and a boxed changed mask and hands both to a composable function.
 * Callers read the static fields, so all composition sites share the same instances.
 */
package app.chat.inputarea;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class ChatInputLambdas {

    public static final ComposableLambda loadingLambda;
    public static final ComposableLambda errorLambda;
    public static final ComposableLambda removeIconLambda;
    public static final ComposableLambda badgeLambda;

    static {

        // Each key identifies its lambda to the composer, so keys must stay distinct.
        // removeIconLambda's key must also match the trace key in MediaPreviewRemoveIconLambda.
        loadingLambda = ComposableLambdaKt.composableLambdaInstance(-486538030, false, (Function2) (composer, changed) -> {
            // The changed mask arrives boxed as a Number and is unboxed before delegating; the
            // block returns Unit.INSTANCE because Function2 must return an object.
            MediaPreviewLoadingLambdaKt.MediaPreviewLoadingLambda((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        });
        errorLambda = ComposableLambdaKt.composableLambdaInstance(-1212392312, false, (Function2) (composer, changed) -> {
            MediaPreviewErrorLambdaKt.MediaPreviewErrorLambda((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        });
        // Unlike the other three, this wraps the shared MediaPreviewRemoveIconLambda.instance
        // rather than an inline block.
        removeIconLambda = ComposableLambdaKt.composableLambdaInstance(-869298877, false, MediaPreviewRemoveIconLambda.instance);
        badgeLambda = ComposableLambdaKt.composableLambdaInstance(-1574654488, false, (Function2) (composer, changed) -> {
            MediaPreviewBadgeLambdaKt.MediaPreviewBadgeLambda((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        });
    }
}
