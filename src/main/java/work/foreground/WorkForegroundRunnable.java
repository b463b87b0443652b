/*
 * Decides whether a worker's foreground notification must be set up before it runs, and completes
 * future once that is done. For expedited work below Android S, it runs ForegroundTask step 0 on
 * the main-thread executor and step 1 as a listener, and step 1 then completes future. In every
 * other case future completes with null at once.
 */
package work.foreground;

import android.content.Context;

import androidx.work.ListenableWorker;

import androidx.core.os.BuildCompat;
import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

public final class WorkForegroundRunnable implements Runnable {
    public static final String TAG;

    public final WorkManagerTaskExecutor taskExecutor;
    public final Context context;
    /**
     * Completed with null when no foreground setup is needed, or completed by ForegroundTask with
     * the result or failure of the notification update.
     */
    public final SettableFuture future;

    public final ForegroundUpdater foregroundUpdater;
    public final WorkSpec workSpec;
    public final ListenableWorker worker;

    static {
        TAG = Logger.tagWithPrefix("WorkForegroundRunnable");
    }

    public WorkForegroundRunnable(Context context, WorkSpec workSpec, ListenableWorker listenableWorker, ForegroundUpdater foregroundUpdater, WorkManagerTaskExecutor taskExecutor) {
        this.future = SettableFuture.create();
        this.context = context;
        this.workSpec = workSpec;
        this.worker = listenableWorker;
        this.foregroundUpdater = foregroundUpdater;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public final void run() {
        WorkSpec workSpec = this.workSpec;
        // Non-expedited work, and expedited work on S or later, skip the foreground setup
        // entirely.
        if (workSpec.expedited && !BuildCompat.isAtLeastS()) {
            // Fetch the foreground info on the executor, then publish it once it is ready
            SettableFuture resultFuture = SettableFuture.create();
            WorkManagerTaskExecutor taskExecutor = this.taskExecutor;
            taskExecutor.getMainThreadExecutor().execute(new ForegroundTask(this, resultFuture, 0));
            // The listener fires only after step 0's future completes, which fixes the order of
            // the two steps. Both steps run on the main-thread executor.
            resultFuture.addListener(new ForegroundTask(this, resultFuture, 1), taskExecutor.getMainThreadExecutor());
            return;
        }
        this.future.set(null);
    }
}
