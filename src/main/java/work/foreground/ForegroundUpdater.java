package work.foreground;

import androidx.work.impl.WorkDatabase;

import app.database.migrations.ForegroundProcessor;
import app.worker.Logger;
import chat.ChatDaoImpl;
import work.model.WorkSpecDao;

/**
 * Groups what NotificationUpdateRunnable needs: the executor that runs the update, the DAO for the
 * liveness check, and the foreground processor.
 */
public final class ForegroundUpdater {
    public final ChatDaoImpl taskExecutor;
    public final WorkSpecDao workSpecDao;
    public final ForegroundProcessor foregroundProcessor;

    static {
        Logger.tagFor("WMFgUpdater");
    }

    public ForegroundUpdater(WorkDatabase workDatabase, ForegroundProcessor foregroundProcessor, ChatDaoImpl chatDaoImpl) {
        this.foregroundProcessor = foregroundProcessor;
        this.taskExecutor = chatDaoImpl;
        this.workSpecDao = workDatabase.v();
    }
}
