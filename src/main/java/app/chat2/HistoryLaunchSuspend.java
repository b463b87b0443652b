/*
 * Coroutine body, launched by HistoryViewModel.loadTemplates, that starts a ChatHistoryLoader for
 * the view model and then finishes at once.
 */
package app.chat2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class HistoryLaunchSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HistoryViewModel viewModel;

    /**
     * Arity 2 matches the (scope, continuation) call made by invoke.
     */
    public HistoryLaunchSuspend(HistoryViewModel historyViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = historyViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new HistoryLaunchSuspend(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((HistoryLaunchSuspend) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure. There is no suspension point, so
        // the body runs exactly once, on the first resume.
        ResultKt.throwOnFailure(result);
        // Starts the history loader in the view model's scope
        new ChatHistoryLoader(this.viewModel).start();
        return Unit.INSTANCE;
    }
}
