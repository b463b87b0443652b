/*
 * Keeps per-work timer state: timeouts and listeners maps keyed by work spec id and guarded by
 * lock, plus a single-thread scheduled executor whose thread is named by WorkTimerThreadFactory.
 */
package work.foreground;

import androidx.work.Logger;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class WorkTimer {
    public static final String TAG;
    public final HashMap listeners;
    public final Object lock;
    public final ScheduledExecutorService executor;
    public final HashMap timeouts;

    static {
        TAG = Logger.tagWithPrefix("WorkTimer");
    }

    public WorkTimer() {
        WorkTimerThreadFactory workTimerThreadFactory = new WorkTimerThreadFactory();
        // The counter starts at 0, so the first thread is named with suffix 0.
        workTimerThreadFactory.threadCount = 0;
        this.timeouts = new HashMap();
        this.listeners = new HashMap();
        this.lock = new Object();
        this.executor = Executors.newSingleThreadScheduledExecutor(workTimerThreadFactory);
    }

    public final void stopTimer(String workSpecId) {
        synchronized (this.lock) {
            // A listener is removed only when a timeout entry existed. An unknown id does nothing
            // and logs nothing.
            if (this.timeouts.remove(workSpecId) != null) {
                Logger.get().debug(TAG, "Stopping timer for " + workSpecId);
                this.listeners.remove(workSpecId);
            }
        }
    }
}
