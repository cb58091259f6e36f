/*
 * Stand-in for the support library's NotificationCompat, in the shrunk member names that the app
 * calls (no served package has them). Each member hands on to android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        // small icon
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        // title
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        // text
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        // ongoing
        public Builder a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        // auto-cancel
        public Builder b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        // content intent
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        // build
        public Notification a() {
            return builder.build();
        }
    }
}
