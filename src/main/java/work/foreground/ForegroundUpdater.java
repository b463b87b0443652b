/*
 * Bundles what a notification update needs: the task executor for scheduling, the work spec DAO
 * for checking state, and the foreground processor for starting foreground execution. The static
 * block only registers a logger tag prefix, and the tag it returns is not kept.
 */
package work.foreground;

import androidx.work.impl.WorkDatabase;

import androidx.work.Logger;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

public final class ForegroundUpdater {
    public final WorkManagerTaskExecutor taskExecutor;
    public final WorkSpecDao workSpecDao;
    public final ForegroundProcessor foregroundProcessor;

    static {
        Logger.tagWithPrefix("WMFgUpdater");
    }

    public ForegroundUpdater(WorkDatabase workDatabase, ForegroundProcessor foregroundProcessor, WorkManagerTaskExecutor taskExecutor) {
        this.foregroundProcessor = foregroundProcessor;
        this.taskExecutor = taskExecutor;
        this.workSpecDao = workDatabase.workSpecDao();
    }
}
