/*
 * A coroutine body that decides whether a formula must fall back to plain display. It asks
 * WidgetComposables.renderLatex about the text and modifier and writes the outcome into a shared
 * MutableState, which composables reading useFallback observe. invoke creates a copy bound to the
 * given continuation and runs it immediately.
 */
package app.chat.richtext;

import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import ui.widget.WidgetComposables;

public final class LatexValidationJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String text;
    public final Modifier modifier;
    /**
     * Set to true when LaTeX rendering cannot be used; it is written only from invokeSuspend.
     */
    public final MutableState<Boolean> useFallback;

    public LatexValidationJob(String text, Modifier modifier, MutableState<Boolean> useFallback, Continuation completion) {
        super(2, completion);
        this.text = text;
        this.modifier = modifier;
        this.useFallback = useFallback;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new LatexValidationJob(this.text, this.modifier, this.useFallback, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((LatexValidationJob) create(receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // The stored value is the negation of renderLatex.
            this.useFallback.setValue(!WidgetComposables.renderLatex(this.modifier, this.text));
        } catch (Exception e) {
            Log.e("LaTeXRenderer", "Exception during LaTeX rendering setup", e);
            // Any Exception from renderLatex is logged and handled like a false result, so the
            // fallback is shown.
            this.useFallback.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
