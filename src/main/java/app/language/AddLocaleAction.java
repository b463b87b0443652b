/*
 * Coroutine body that adds one locale to the view model's language list and then publishes and
 * persists the result. create builds a fresh instance for each continuation that carries the same
 * view model and locale. invoke runs it at once with Unit, and its first argument must be a
 * CoroutineScope. invokeSuspend rethrows a failed incoming result and then works without
 * suspending.
 */
package app.language;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;


import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;
import java.util.Collection;
import java.util.Locale;

public final class AddLocaleAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SystemVoiceViewModel viewModel;
    public final Locale locale;

    public AddLocaleAction(SystemVoiceViewModel viewModel, Locale locale, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.locale = locale;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new AddLocaleAction(this.viewModel, this.locale, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AddLocaleAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Works on a mutable copy, so the list currently held by languages is not changed in place
        // and setValue receives a new list.
        List mutableList = CollectionsKt.toMutableList((Collection) this.viewModel.languages.getValue());
        Locale locale = this.locale;
        // A locale already in the list is a no-op: nothing is published or persisted.
        if (!mutableList.contains(locale)) {
            mutableList.add(locale);
            // The new list is published to observers first and then the same list is persisted.
            this.viewModel.languages.setValue(mutableList);
            this.viewModel.persistLanguages(mutableList);
        }
        return Unit.INSTANCE;
    }
}
