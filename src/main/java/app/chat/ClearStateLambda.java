package app.chat;

import app.coroutine.SuspendLambda;

import coroutine.context.Continuation;

import result.ResultKt;

import coroutine.core.CoroutineScope;

import runtime.Unit;

import coroutine.intrinsics.CoroutineSingletons;

import functions.Function2;

public final class ClearStateLambda extends SuspendLambda implements Function2 {

    public final ChatViewModel viewModel;

    public ClearStateLambda(ChatViewModel viewModel, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new ClearStateLambda(viewModel, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        // Builds a fresh copy for this scope, then runs it at once.
        return ((ClearStateLambda) create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons.COROUTINE_SUSPENDED.getClass();
        ResultKt.throwOnFailure(result);
        // Never suspends: the template flag is cleared first, then the UI updater is reset, all in
        // one step on the launching dispatcher.
        ChatViewModel viewModel = this.viewModel;
        viewModel.templateStorage.setValue(false);
        viewModel.uiUpdater.reset();
        return Unit.INSTANCE;
    }
}
