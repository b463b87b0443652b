package app.chat.richtext;

import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import ui.widget.WidgetComposables;

/**
 * Checks whether the text can be rendered and writes the result into the shared state. True means
 * the fallback is needed.
 */
public final class LatexValidationJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $text;
    public final Modifier $modifier;
    public final MutableState<Boolean> $viewModel;

    public LatexValidationJob(String str, Modifier modifier, MutableState<Boolean> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$text = str;
        this.$modifier = modifier;
        this.$viewModel = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LatexValidationJob(this.$text, this.$modifier, this.$viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance and runs it to completion. Nothing suspends, so the
        // result is always Unit.
        return ((LatexValidationJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before any work is done.
        ResultKt.throwOnFailure(obj);
        try {
            LatexRenderer latexRenderer = LatexRenderer.INSTANCE;
            // The stored value is the negation of renderLatex.
            this.$viewModel.setValue(!WidgetComposables.renderLatex(this.$modifier, this.$text));
        } catch (Exception e) {
            Log.e("LaTeXRenderer", "Exception during LaTeX rendering setup", e);
            LatexRenderer latexRenderer2 = LatexRenderer.INSTANCE;
            // Any exception from the check counts as unrenderable, so the state never stays unset
            // after a failure.
            this.$viewModel.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
