/*
 * Holds five composable lambdas built once when the class loads. They wrap fixed bodies for the
 * template screen's clear dialog and dismiss label and for the history top bar, so every
 * composition shares the same instances.
 */
package app.chat2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {

    /**
     * Each wrapper gets its own integer key, and false for tracking, because the wrapped bodies
     * capture no changing state.
     */
    public static final ComposableLambda clearDialogTitle =
            ComposableLambdaKt.composableLambdaInstance(216768445, false, TemplateScreenLambdas.clearDialogTitle);

    public static final ComposableLambda clearDialogText =
            ComposableLambdaKt.composableLambdaInstance(-1715612756, false, TemplateScreenLambdas.clearDialogText);

    public static final ComposableLambda dismissButtonLabel =
            ComposableLambdaKt.composableLambdaInstance(961914090, false, TemplateScreenLambdas.dismissButtonLabel);

    public static final ComposableLambda backIcon =
            ComposableLambdaKt.composableLambdaInstance(896635781, false, HistoryTopBarLambdas.backIcon);

    public static final ComposableLambda topBarTitle =
            ComposableLambdaKt.composableLambdaInstance(-2059568092, false, HistoryTopBarLambdas.topBarTitle);
}
