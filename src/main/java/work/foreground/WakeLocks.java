/*
 * Creates partial wake locks, which keep the CPU running while the screen may turn off. Each lock
 * is tagged "WorkManager: " followed by the caller's tag and is recorded with that tag.
 */
package work.foreground;

import android.content.Context;
import android.os.PowerManager;

import androidx.work.Logger;

import java.util.WeakHashMap;

public abstract class WakeLocks {
    public static final String TAG;
    /**
     * The map holds its locks weakly, so an entry can go once nothing else references its lock.
     * WeakHashMap is not synchronized, which is why the put below locks on the map.
     */
    public static final WeakHashMap wakeLockTags;

    static {
        TAG = Logger.tagWithPrefix("WakeLocks");
        wakeLockTags = new WeakHashMap();
    }

    public static PowerManager.WakeLock createWakeLock(Context context, String tag) {
        Context applicationContext = context.getApplicationContext();
        PowerManager powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
        String lockTag = "WorkManager: ".concat(tag);
        PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lockTag);
        // Remember the tag of every lock handed out
        synchronized (wakeLockTags) {
            wakeLockTags.put(newWakeLock, lockTag);
        }
        return newWakeLock;
    }
}
