/*
 * A coroutine body that writes one debug log line containing the formula text under the
 * LaTeXRenderer tag and finishes without suspending. invoke builds a fresh copy bound to the given
 * continuation through create and runs it at once.
 */
package app.chat.richtext;

import android.util.Log;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class LatexDebugLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String text;

    public LatexDebugLogger(String text, Continuation completion) {
        super(2, completion);
        this.text = text;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new LatexDebugLogger(this.text, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((LatexDebugLogger) create(receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, so nothing is logged in that case.
        ResultKt.throwOnFailure(result);
        Log.d("LaTeXRenderer", "Attempting to render LaTeX: " + this.text);
        return Unit.INSTANCE;
    }
}
