/*
 * Holds inputBoxIcon, created once at class load from InputBoxIconLambda.instance under key
 * -1073673128, which IconButtonContent passes as IconButton content.
 */
package app.chat.inputarea;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class InputBoxComposables {

    public static final ComposableLambda inputBoxIcon;

    static {

        inputBoxIcon = ComposableLambdaKt.composableLambdaInstance(-1073673128, false, InputBoxIconLambda.instance);
    }

}
