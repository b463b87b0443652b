package work.foreground;

import app.scheduling.ExecutionListener;
import app.worker.Logger;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one timeout and one listener per id. Both maps are guarded by lock, and a single scheduler
 * thread runs every timeout.
 */
public final class WorkTimer {
    public static final String TAG;
    public final HashMap listeners;
    public final Object lock;
    public final ScheduledExecutorService executor;
    public final HashMap timeouts;

    static {
        TAG = Logger.tagFor("WorkTimer");
    }

    public WorkTimer() {
        WorkTimerThreadFactory workTimerThreadFactory = new WorkTimerThreadFactory();
        workTimerThreadFactory.threadCount = 0;
        this.timeouts = new HashMap();
        this.listeners = new HashMap();
        this.lock = new Object();
        this.executor = Executors.newSingleThreadScheduledExecutor(workTimerThreadFactory);
    }

    public final void startTimer(String str, ExecutionListener executionListener) {
        synchronized (this.lock) {
            Logger.get().log(TAG, "Starting timer for " + str);
            // Restarting an id first drops its old entries, so at most one task and one listener
            // per id are kept.
            stopTimer(str);
            TimeoutTask timeoutTask = new TimeoutTask(this, str);
            this.timeouts.put(str, timeoutTask);
            this.listeners.put(str, executionListener);
            // Fires after ten minutes
            this.executor.schedule(timeoutTask, 600000L, TimeUnit.MILLISECONDS);
        }
    }

    public final void stopTimer(String str) {
        synchronized (this.lock) {
            // The listener is removed only when a timer was registered for the id. Unknown ids are
            // a no-op.
            if (((TimeoutTask) this.timeouts.remove(str)) != null) {
                Logger.get().log(TAG, "Stopping timer for " + str);
                this.listeners.remove(str);
            }
        }
    }
}
