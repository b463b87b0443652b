package app.chat2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Shared composable lambdas, each built once at class load and reused by every caller. The integer
 * passed with each one is the group key the runtime records for that lambda.
 */
public abstract class ComposableSingletons {

    public static final ComposableLambda singletonLambda1 =
            ComposableLambdaKt.composableLambdaInstance(216768445, false, TemplateScreenLambdas.lambda1);

    public static final ComposableLambda singletonLambda2 =
            ComposableLambdaKt.composableLambdaInstance(-1715612756, false, TemplateScreenLambdas.lambda2);

    public static final ComposableLambda singletonLambda3 =
            ComposableLambdaKt.composableLambdaInstance(961914090, false, TemplateScreenLambdas.lambda3);

    public static final ComposableLambda singletonLambda4 =
            ComposableLambdaKt.composableLambdaInstance(896635781, false, LocaleToggleHandler.lambda4);

    public static final ComposableLambda singletonLambda5 =
            ComposableLambdaKt.composableLambdaInstance(-2059568092, false, LocaleToggleHandler.lambda5);
}
