// Stand-in for the Android support library's notification builder (not served by the registries
// here): builds through the platform's Notification.Builder.
package android.support.v7.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class c {
    public static class a {
        private final Notification.Builder builder;

        public a(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Small icon. */
        public a a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Intent sent when the notification is tapped. */
        public a a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Title. */
        public a a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public a b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Whether a tap removes the notification. */
        public a a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
