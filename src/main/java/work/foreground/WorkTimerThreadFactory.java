/*
 * Takes threads from the default factory and names them "WorkManager-WorkTimer-thread-" followed
 * by a counter. The first thread gets 0 and the next gets 1.
 */
package work.foreground;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class WorkTimerThreadFactory implements ThreadFactory {
    public int threadCount;

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName("WorkManager-WorkTimer-thread-" + this.threadCount);
        this.threadCount++;
        return thread;
    }
}
