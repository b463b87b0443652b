package app.chat.richtext;

import android.util.Log;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

/**
 * Coroutine body that only logs the text it captured.
 */
public final class LatexDebugLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $text;

    public LatexDebugLogger(String str, Continuation continuation) {
        super(2, continuation);
        this.$text = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LatexDebugLogger(this.$text, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance runs per call, and there is no suspension point.
        return ((LatexDebugLogger) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The full text is logged at debug level on every run, whatever its length.
        Log.d("LaTeXRenderer", "Attempting to render LaTeX: " + this.$text);
        return Unit.INSTANCE;
    }
}
