package app.chat2;

import F2.D_2;
import F2.G_2;

import androidx.lifecycle.O_2;

import e.b_2;

import i2.p_2;

import coroutine.context.c_2;

import n2.a_2;

import app.coroutine.i;

import v2.e_2;

/**
 * Coroutine body that starts history loading for one view model.
 */
public final class HistoryLaunchSuspend extends i implements e_2 {
    public final HistoryViewModel viewModel;

    public HistoryLaunchSuspend(HistoryViewModel historyViewModel, c_2 continuation) {
        super(2, continuation);
        this.viewModel = historyViewModel;
    }

    /**
     * Each start gets a fresh instance bound to the same view model; the incoming value is not
     * used.
     */
    @Override
    public final c_2 create(Object obj, c_2 continuation) {
        return new HistoryLaunchSuspend(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HistoryLaunchSuspend) create((D_2) obj, (c_2) obj2)).invokeSuspend(p_2.a);
    }

    /**
     * Returns without suspending. The loader is started, not awaited, so history may still be
     * loading when this finishes.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.X(obj);
        HistoryViewModel historyViewModel = this.viewModel;
        // Starts the history loader in the view model's scope
        G_2.v(O_2.i(historyViewModel), null, new ChatHistoryLoader(historyViewModel, null), 3);
        return p_2.a;
    }
}
