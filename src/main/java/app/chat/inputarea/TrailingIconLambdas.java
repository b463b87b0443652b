package app.chat.inputarea;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class TrailingIconLambdas {

    public static final ComposableLambda chipLambda;

    static {

        // This key must stay unique among the registered composable lambdas.
        chipLambda = ComposableLambdaKt.composableLambdaInstance(-247591643, false, PasteAndGoButtonContent.INSTANCE);
    }
}
