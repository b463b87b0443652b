package work.foreground;

import app.worker.Logger;

/**
 * Has no members; loading it only computes a log tag.
 */
public final class WorkProgressUpdater {
    static {
        Logger.tagFor("WorkProgressUpdater");
    }
}
