package app.chat.indicator;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Each instance is created once when the class loads and is reused by every caller. Each key must
 * stay unique and unchanged, because the runtime uses it to match groups across recompositions.
 */
public abstract class ButtonLambdas {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-862992186, false, TopBarMenuLambdas.menuIconLambda);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(1714864590, false, TopBarMenuLambdas.menuTitleLambda);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-2051117935, false, TopBarMenuLambdas.settingsIconLambda);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-1766199227, false, TopBarMenuLambdas.settingsTitleLambda);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-217975224, false, TopBarMenuLambdas.chatIconLambda);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-500128442, false, TopBarMenuLambdas.chatTitleLambda);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(1048095561, false, TopBarMenuLambdas.documentIconLambda);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(765942343, false, TopBarMenuLambdas.documentTitleLambda);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-1980800950, false, TopBarMenuLambdas.moreOptionsIconLambda);
}
