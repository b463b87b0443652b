/*
 * Carries out the two steps of fetching a worker's foreground info and starting the notification
 * update, chosen by type, with both steps sharing the future passed in. Type 0 asks the worker for
 * its ForegroundInfo and chains that result into the shared future. Type 1 runs as that future's
 * listener: it reads the info, schedules a NotificationUpdateRunnable on the task thread, and ties
 * the owner's future to the outcome. A failure at any step, or a null info, completes the owner's
 * future with an exception instead of throwing out of run.
 */
package work.foreground;

import android.content.Context;

import androidx.work.ListenableWorker;

import androidx.work.ForegroundInfo;
import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public final class ForegroundTask implements Runnable {
    public final int type;
    public final WorkForegroundRunnable owner;
    public final SettableFuture future;

    public ForegroundTask(WorkForegroundRunnable workForegroundRunnable, SettableFuture resultFuture, int type) {
        this.type = type;
        this.owner = workForegroundRunnable;
        this.future = resultFuture;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Ask the worker for its foreground info
                ListenableFuture pendingResult = this.owner.worker.getForegroundInfoAsync();
                // The shared future now completes with whatever the worker's future yields,
                // including a failure or a cancellation.
                this.future.setFuture(pendingResult);
                break;
            default:
                WorkForegroundRunnable workForegroundRunnable = this.owner;
                SettableFuture resultFuture = workForegroundRunnable.future;
                ForegroundInfo foregroundInfo;
                try {
                    // Type 1 is only registered as a listener on this future, so get returns at
                    // once. A failure here, such as the worker's exception wrapped in an
                    // ExecutionException, is passed on to the owner's future.
                    foregroundInfo = (ForegroundInfo) this.future.get();
                } catch (Throwable th) {
                    resultFuture.setException(th);
                    return;
                }
                WorkSpec workSpec = workForegroundRunnable.workSpec;
                try {
                    // When the worker yields null info, the owner's future fails with this message
                    // and no notification update is scheduled.
                    if (foregroundInfo == null) {
                        throw new IllegalStateException("Worker was marked important (" + workSpec.id + ") but did not provide ForegroundInfo");
                    }
                    Logger.get().debug(WorkForegroundRunnable.TAG, "Updating notification for " + workSpec.id);
                    ListenableWorker listenableWorker = workForegroundRunnable.worker;
                    ForegroundUpdater foregroundUpdater = workForegroundRunnable.foregroundUpdater;
                    Context context = workForegroundRunnable.context;
                    UUID workSpecId = listenableWorker.getId();
                    // The owner's future follows updateFuture, so it completes only when the
                    // notification runnable has finished on the task thread.
                    SettableFuture updateFuture = SettableFuture.create();
                    NotificationUpdateRunnable notificationUpdateRunnable = new NotificationUpdateRunnable(foregroundUpdater, updateFuture, workSpecId, foregroundInfo, context);
                    foregroundUpdater.taskExecutor.executeOnTaskThread(notificationUpdateRunnable);
                    resultFuture.setFuture(updateFuture);
                    return;
                } catch (Throwable th) {
                    resultFuture.setException(th);
                }
                break;
        }
    }
}
