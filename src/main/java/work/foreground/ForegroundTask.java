package work.foreground;

import android.content.Context;

import androidx.work.ListenableWorker;

import app.concurrent.PendingResult;
import app.worker.Logger;
import app.worker.NotificationInfo;
import work.future.ResultFuture;
import work.model.WorkSpec;

import java.util.UUID;

/**
 * One class does two steps, chosen by type. With 0, it fills future from the worker's foreground
 * request. With any other value, it consumes that future and starts the notification update, which
 * then completes owner's future.
 */
public final class ForegroundTask implements Runnable {
    public final int type;
    public final WorkForegroundRunnable owner;
    public final ResultFuture future;

    public ForegroundTask(WorkForegroundRunnable workForegroundRunnable, ResultFuture resultFuture, int i) {
        this.type = i;
        this.owner = workForegroundRunnable;
        this.future = resultFuture;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Ask the worker for its foreground info
                PendingResult pendingResult = this.owner.worker.a();
                this.future.setFuture(pendingResult);
                break;
            default:
                WorkForegroundRunnable workForegroundRunnable = this.owner;
                ResultFuture resultFuture = workForegroundRunnable.future;
                NotificationInfo foregroundInfo;
                try {
                    // A failed or cancelled fetch is passed on to the owner's future instead of
                    // being thrown from run().
                    foregroundInfo = (NotificationInfo) this.future.get();
                } catch (Throwable th) {
                    resultFuture.setException(th);
                    return;
                }
                WorkSpec workSpec = workForegroundRunnable.workSpec;
                try {
                    // Expedited work must supply foreground info, so null fails the owner's
                    // future.
                    if (foregroundInfo == null) {
                        throw new IllegalStateException("Worker was marked important (" + workSpec.id + ") but did not provide ForegroundInfo");
                    }
                    Logger.get().log(WorkForegroundRunnable.TAG, "Updating notification for " + workSpec.id);
                    ListenableWorker listenableWorker = workForegroundRunnable.worker;
                    listenableWorker.h = true;
                    ForegroundUpdater foregroundUpdater = workForegroundRunnable.foregroundUpdater;
                    Context context = workForegroundRunnable.context;
                    UUID workSpecId = listenableWorker.e_3.a;
                    ResultFuture updateFuture = new ResultFuture();
                    NotificationUpdateRunnable notificationUpdateRunnable = new NotificationUpdateRunnable(foregroundUpdater, updateFuture, workSpecId, foregroundInfo, context);
                    // The update runs later on the updater's executor, not on this thread.
                    foregroundUpdater.taskExecutor.executeTask(notificationUpdateRunnable);
                    // The owner's future completes only when the notification update completes,
                    // and with the same outcome.
                    resultFuture.setFuture(updateFuture);
                    return;
                } catch (Throwable th) {
                    resultFuture.setException(th);
                }
                break;
        }
    }
}
