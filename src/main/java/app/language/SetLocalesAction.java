/*
 * Coroutine body that replaces the view model's language list with a given list, or with defaults
 * when that list is empty, and then persists it. create copies the captured list and view model
 * into a fresh instance for each continuation. invoke runs it at once with Unit, and the scope
 * argument must be a CoroutineScope. invokeSuspend rethrows a failed incoming result and then runs
 * without suspending.
 */
package app.language;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import app.util.DefaultLocalesKt;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SetLocalesAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList languages;
    public final SystemVoiceViewModel viewModel;

    public SetLocalesAction(ArrayList languages, SystemVoiceViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.languages = languages;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetLocalesAction(this.languages, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SetLocalesAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List list = this.languages;
        // An empty list is never published. It is replaced by defaultLocales(Locale.getDefault()),
        // so clearing every language falls back to the defaults for the device's current locale.
        if (this.languages.isEmpty()) {
            list = DefaultLocalesKt.defaultLocales(Locale.getDefault());
        }
        // The same list object is published and then persisted, so the observed value and the
        // stored value match.
        this.viewModel.languages.setValue(list);
        this.viewModel.persistLanguages(list);
        return Unit.INSTANCE;
    }
}
