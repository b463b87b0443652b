/*
 * Adapts a WorkManagerTaskExecutor to the plain Executor interface by handing each runnable to its
 * main-thread executor.
 */
package app.threading;

import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    /**
     * Kept only to reach its main-thread executor on every execute call.
     */
    public final WorkManagerTaskExecutor host;

    public HandlerExecutor(WorkManagerTaskExecutor taskExecutor) {
        this.host = taskExecutor;
    }

    @Override
    public final void execute(Runnable runnable) {
        // The main-thread executor posts to the host's main-thread Handler.
        this.host.getMainThreadExecutor().execute(runnable);
    }
}
