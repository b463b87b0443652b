/*
 * Holds no state, and loading the class only registers a logger tag prefix.
 */
package work.foreground;

import androidx.work.Logger;

public final class WorkProgressUpdater {
    static {
        Logger.tagWithPrefix("WorkProgressUpdater");
    }
}
