package work.foreground;

import android.content.Context;
import android.content.Intent;

import app.foreground.ForegroundIntents;
import app.worker.NotificationInfo;
import app.worker.WorkInfo;
import work.future.CancelledResult;
import work.future.ResultFuture;

import java.util.UUID;

/**
 * Shows work in the foreground. It first checks that the work is still present and unfinished,
 * then starts foreground in the processor, then sends the intent to the service. The future ends
 * with null or with the failure.
 */
public final class NotificationUpdateRunnable implements Runnable {
    public final ForegroundUpdater updater;
    public final ResultFuture future;
    public final UUID workSpecId;
    public final NotificationInfo foregroundInfo;
    public final Context context;

    public NotificationUpdateRunnable(ForegroundUpdater foregroundUpdater, ResultFuture resultFuture, UUID uuid, NotificationInfo notificationInfo, Context context) {
        this.updater = foregroundUpdater;
        this.future = resultFuture;
        this.workSpecId = uuid;
        this.foregroundInfo = notificationInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        ForegroundUpdater foregroundUpdater = this.updater;
        ResultFuture resultFuture = this.future;
        try {
            // Skip the update when the future was already cancelled
            if (!(resultFuture.value instanceof CancelledResult)) {
                String string = this.workSpecId.toString();
                WorkInfo workInfo = foregroundUpdater.workSpecDao.getWorkInfo(string);
                // Missing or finished work means the foreground request came too late. The future
                // fails and no notification is shown.
                if (workInfo == null || workInfo.isFinished()) {
                    throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }
                foregroundUpdater.foregroundProcessor.startForeground(string, this.foregroundInfo);
                Intent intentCreate = ForegroundIntents.create(this.context, string, this.foregroundInfo);
                this.context.startService(intentCreate);
            }
            // Also reached on the cancelled path, which skips the processor and the service
            // entirely.
            resultFuture.set(null);
        } catch (Throwable th) {
            resultFuture.setException(th);
        }
    }
}
