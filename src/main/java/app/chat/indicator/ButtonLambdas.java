package app.chat.indicator;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Each instance is created once when the class loads and is reused by every caller. Each key must
 * stay unique and unchanged, because the runtime uses it to match groups across recompositions.
 */
public abstract class ButtonLambdas {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-862992186, false, TopBarMenuLambdas.buttonLambda1);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(1714864590, false, TopBarMenuLambdas.buttonLambda2);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-2051117935, false, TopBarMenuLambdas.buttonLambda3);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-1766199227, false, TopBarMenuLambdas.buttonLambda4);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-217975224, false, TopBarMenuLambdas.buttonLambda5);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-500128442, false, TopBarMenuLambdas.buttonLambda6);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(1048095561, false, TopBarMenuLambdas.buttonLambda7);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(765942343, false, TopBarMenuLambdas.buttonLambda8);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-1980800950, false, TopBarMenuLambdas.buttonLambda9);
}
