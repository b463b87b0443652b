/*
 * Builds one shared, untracked ComposableLambda around TopBarLambdaKt.getTopBarLambda() once, at
 * class load, so every caller reuses the same instance.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SubScreenTopBarContent {

    public static final ComposableLambda topBarContent = ComposableLambdaKt.composableLambdaInstance(430285320, false, TopBarLambdaKt.getTopBarLambda());
}
