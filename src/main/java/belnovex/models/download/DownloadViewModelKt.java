/*
 * Holds private constants only: a log tag, a normal refresh interval and a longer refresh interval
 * for the paused case.
 */
package belnovex.models.download;

public final class DownloadViewModelKt {
    private static final String TAG = "DownloadViewModel";
    private static final long REFRESH_INTERVAL = 1000;
    private static final long PAUSED_REFRESH_INTERVAL = 5000;
}
