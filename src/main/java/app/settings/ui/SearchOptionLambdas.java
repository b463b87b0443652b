/*
 * Wraps the two SearchOptionLambda instances as untracked composable lambdas, each keyed with the
 * number its body passes to traceEventStart.
 */
package app.settings.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SearchOptionLambdas {
    public static final ComposableLambda textLambda = ComposableLambdaKt.composableLambdaInstance(1821795360, false, SearchOptionLambda.FIRST);
    public static final ComposableLambda iconLambda = ComposableLambdaKt.composableLambdaInstance(-1000893343, false, SearchOptionLambda.SECOND);
}
