/*
 * Coroutine body that resets the chat view model's draft by clearing the template storage's
 * modified flag and then the user input helper. Each launch builds a fresh copy through create and
 * runs it at once through invoke.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ClearStateLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ChatViewModel viewModel;

    public ClearStateLambda(ChatViewModel viewModel, Continuation completion) {
        // Arity 2 matches the scope and continuation pair that invoke receives.
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new ClearStateLambda(viewModel, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ClearStateLambda) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure result, before any state is
        // touched.
        ResultKt.throwOnFailure(result);
        // Never suspends: the template flag is cleared first, then the input is cleared, all in
        // one step on the launching dispatcher.
        ChatViewModel viewModel = this.viewModel;
        viewModel.templateStorage.modified = false;
        viewModel.userInputHelper.clear();
        return Unit.INSTANCE;
    }
}
