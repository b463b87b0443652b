/*
 * Coroutine body that sets the view model's listening flag to true. create makes a fresh instance
 * bound to the same view model for each continuation, and invoke runs it at once with Unit; the
 * scope argument must be a CoroutineScope. invokeSuspend rethrows a failed incoming result before
 * touching the flag and finishes without suspending.
 */
package app.language;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;


import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class SetFlagTrueAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SystemVoiceViewModel viewModel;

    public SetFlagTrueAction(SystemVoiceViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetFlagTrueAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SetFlagTrueAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The value is written even when the flag is already true, so the value holder receives
        // the write either way.
        this.viewModel.listening.setValue(Boolean.valueOf(true));
        return Unit.INSTANCE;
    }
}
