package app.chat.indicator;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ConfirmDialogLambdas {
    /**
     * Built once at class load and shared. The false flag means the composable lambda is
     * untracked.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-317793520, false, TopBarMenuLambdas.appShellLambda);
}
