/*
 * Moves a still-running work item into the foreground with the given notification info, and
 * reports the outcome through the future. It first checks the work's state in the database. It
 * then starts foreground processing and sends a notify intent to the system foreground service.
 */
package work.foreground;

import android.content.Context;
import android.content.Intent;

import androidx.work.ForegroundInfo;
import androidx.work.WorkInfo;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.UUID;

public final class NotificationUpdateRunnable implements Runnable {
    public final ForegroundUpdater updater;
    public final SettableFuture future;
    public final UUID workSpecId;
    public final ForegroundInfo foregroundInfo;
    public final Context context;

    public NotificationUpdateRunnable(ForegroundUpdater foregroundUpdater, SettableFuture resultFuture, UUID workSpecId, ForegroundInfo foregroundInfo, Context context) {
        this.updater = foregroundUpdater;
        this.future = resultFuture;
        this.workSpecId = workSpecId;
        this.foregroundInfo = foregroundInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        ForegroundUpdater foregroundUpdater = this.updater;
        SettableFuture resultFuture = this.future;
        try {
            // Skip the update when the future was already cancelled
            if (!resultFuture.isCancelled()) {
                String workSpecIdString = this.workSpecId.toString();
                WorkInfo.State state = foregroundUpdater.workSpecDao.getState(workSpecIdString);
                // A missing row (null state) or a finished state means the worker has already
                // returned its result. The update is refused, and the exception fails the future.
                if (state == null || state.isFinished()) {
                    throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }
                foregroundUpdater.foregroundProcessor.startForeground(workSpecIdString, this.foregroundInfo);
                // Work of WorkManager 2.7 has no generations: generation 0.
                Intent intent = SystemForegroundDispatcher.createNotifyIntent(this.context, new WorkGenerationalId(workSpecIdString, 0), this.foregroundInfo);
                this.context.startService(intent);
            }
            // If the future was already cancelled, control comes straight here, and setting a
            // cancelled future has no effect.
            resultFuture.set(null);
        } catch (Throwable th) {
            // Any failure, including the state check above, completes the future with an exception
            // instead of escaping run.
            resultFuture.setException(th);
        }
    }
}
