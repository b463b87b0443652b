package work.foreground;

import android.content.Context;

import androidx.work.ListenableWorker;

import app.compat.VersionCompat;
import app.threading.HandlerExecutor;
import app.worker.Logger;
import chat.ChatDaoImpl;
import work.future.ResultFuture;
import work.model.WorkSpec;

/**
 * Completes future with null right away, unless the work is expedited and the platform cannot run
 * expedited work. In that case the foreground notification must be shown first.
 */
public final class WorkForegroundRunnable implements Runnable {
    public static final String TAG;

    public final ChatDaoImpl taskExecutor;
    public final Context context;
    public final ResultFuture future;

    public final ForegroundUpdater foregroundUpdater;
    public final WorkSpec workSpec;
    public final ListenableWorker worker;

    static {
        TAG = Logger.tagFor("WorkForegroundRunnable");
    }

    public WorkForegroundRunnable(Context context, WorkSpec workSpec, ListenableWorker listenableWorker, ForegroundUpdater foregroundUpdater, ChatDaoImpl chatDaoImpl) {
        this.future = new ResultFuture();
        this.context = context;
        this.workSpec = workSpec;
        this.worker = listenableWorker;
        this.foregroundUpdater = foregroundUpdater;
        this.taskExecutor = chatDaoImpl;
    }

    @Override
    public final void run() {
        WorkSpec workSpec = this.workSpec;
        if (workSpec.expedited && !VersionCompat.supportsExpeditedWork()) {
            // Fetch the foreground info on the executor, then publish it once it is ready
            ResultFuture resultFuture = new ResultFuture();
            ChatDaoImpl chatDaoImpl = this.taskExecutor;
            ((HandlerExecutor) chatDaoImpl.executor).execute(new ForegroundTask(this, resultFuture, 0));
            // Registered after the fetch is queued. The type-1 step runs on the same executor once
            // the fetch completes, whether it succeeds or fails.
            resultFuture.addListener(new ForegroundTask(this, resultFuture, 1), (HandlerExecutor) chatDaoImpl.executor);
            return;
        }
        // Null means no foreground step was needed.
        this.future.set(null);
    }
}
