package app.chat.inputarea;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatInputLambdas {

    public static final ComposableLambda iconLambda;
    public static final ComposableLambda buttonLambda;
    public static final ComposableLambda mediaPreviewLambda;
    public static final ComposableLambda emptyStateLambda;

    static {

        // Each key identifies its lambda to the composer, so keys must stay distinct.
        // mediaPreviewLambda's key must also match the trace key in MediaPreviewRemoveIconLambda.
        iconLambda = ComposableLambdaKt.composableLambdaInstance(-486538030, false, MediaPreviewLoadingLambda.INSTANCE);
        buttonLambda = ComposableLambdaKt.composableLambdaInstance(-1212392312, false, MediaPreviewErrorLambda.INSTANCE);
        mediaPreviewLambda = ComposableLambdaKt.composableLambdaInstance(-869298877, false, MediaPreviewRemoveIconLambda.instance);
        emptyStateLambda = ComposableLambdaKt.composableLambdaInstance(-1574654488, false, MediaPreviewBadgeLambda.INSTANCE);
    }
}
