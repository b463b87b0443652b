package work.foreground;

import android.content.Context;
import android.os.PowerManager;

import androidx.work.Logger;

import java.util.WeakHashMap;

/**
 * Remembers the tag of every wake lock handed out. Keys are held weakly, so an entry disappears
 * once its lock is unreachable. The map is not thread-safe, so every write locks on it.
 */
public abstract class WakeLocks {
    public static final String TAG;
    public static final WeakHashMap wakeLockTags;

    static {
        TAG = Logger.tagWithPrefix("WakeLocks");
        wakeLockTags = new WeakHashMap();
    }

    public static PowerManager.WakeLock createWakeLock(Context context, String str) {
        WeakHashMap weakHashMap = wakeLockTags;
        Context applicationContext = context.getApplicationContext();
        PowerManager powerManager = (PowerManager) applicationContext.getSystemService("power");
        String str2 = "WorkManager: ".concat(str);
        // Level 1 is PARTIAL_WAKE_LOCK: it keeps the CPU on while the screen may turn off.
        PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(1, str2);
        // Remember the tag of every lock handed out
        synchronized (weakHashMap) {
            weakHashMap.put(newWakeLock, str2);
        }
        return newWakeLock;
    }
}
