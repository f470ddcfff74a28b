// Stand-in for the Android support library's notification manager helper (not served by the
// registries here): posts through the platform's NotificationManager.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class aj {
    private final NotificationManager manager;

    private aj(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static aj a(Context context) {
        return new aj(context);
    }

    /** Posts the notification under this id. */
    public void a(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
