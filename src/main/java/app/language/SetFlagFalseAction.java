package app.language;

import app.concurrent.CoroutineScope;

import app.coroutine.SuspendLambda;

import coroutine.context.Continuation;

import app.util.ResultKt;

import app.base.Unit;

import app.intrinsics.CoroutineSingletons;

import app.functions.Function2;

/**
 * Coroutine body that sets the view model's listening flag to false. It takes no input, never
 * suspends and returns Unit.
 */
public final class SetFlagFalseAction extends SuspendLambda implements Function2 {
    public final SystemVoiceViewModel viewModel;

    public SetFlagFalseAction(SystemVoiceViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetFlagFalseAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SetFlagFalseAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object intrinsicCoroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown here, before the flag is touched.
        ResultKt.throwOnFailure(result);
        this.viewModel.listening.set(null, Boolean.valueOf(false));
        return Unit.INSTANCE;
    }
}
