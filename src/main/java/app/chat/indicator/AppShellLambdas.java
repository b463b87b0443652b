/*
 * Holds one cached composable lambda that wraps the app shell title content defined in
 * TopBarMenuLambdas.
 */
package app.chat.indicator;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AppShellLambdas {
    public static final ComposableLambda appTitle = ComposableLambdaKt.composableLambdaInstance(-317793520, false, TopBarMenuLambdas.appShellLambda);
}
