/*
 * A Runnable that promotes the WorkManager SystemForegroundService to a foreground service, using
 * the notification and id captured at construction.
 */
package app.foreground;

import android.app.Notification;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ForegroundStarter implements Runnable {
    public final SystemForegroundService service;
    /**
     * Id passed to startForeground on both branches.
     */
    public final int notificationId;
    public final Notification notification;
    /**
     * Used only on API 29 and later, and dropped when the service is started on older releases.
     */
    public final int foregroundServiceType;

    public ForegroundStarter(SystemForegroundService systemForegroundService, int notificationId, Notification notification, int foregroundServiceType) {
        this.service = systemForegroundService;
        this.notificationId = notificationId;
        this.notification = notification;
        this.foregroundServiceType = foregroundServiceType;
    }

    @Override
    public final void run() {
        // The overload that takes a service type exists from API 29 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.service.startForeground(this.notificationId, this.notification, this.foregroundServiceType);
        } else {
            this.service.startForeground(this.notificationId, this.notification);
        }
    }
}
