/*
 * Tells the user how a session ended, on the thread of the handler that runs it. It can show a
 * long toast with the message, then either posts a dismissible error notification that opens
 * MainActivity, or cancels the session's notification. Both use the host key and id 0, so an error
 * replaces the ongoing connected notification in place.
 */
package ca.belrono.remoterlib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

class ConnectionStatusNotifier implements Runnable {
    final RdpSession session;
    final boolean showToast;
    final Context context;
    final String message;
    final boolean showError;
    final String detail;

    ConnectionStatusNotifier(RdpSession session, boolean showToast,
                             Context context, String message, boolean showError, String detail) {
        this.session = session;
        this.showToast = showToast;
        this.context = context;
        this.message = message;
        this.showError = showError;
        this.detail = detail;
    }

    @Override
    public void run() {
        // The message can be null here only when showToast is false, as for end codes 0 and 8 in
        // RdpSession.reportResult.
        if (showToast) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // reportResult sets showError only when no activity is attached; otherwise the activity
        // shows the outcome and the notification is cleared.
        if (showError) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
                    setSmallIcon(R.drawable.notification_broken).
                    setContentTitle(message).
                    setAutoCancel(true).
                    setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT)).
                    setOngoing(false);
            // detail is set only for end code 5 (another user connected); other errors show just
            // the title.
            if (detail != null)
                builder.setContentText(detail);

            // Auto-cancel, not ongoing, so one touch opens MainActivity and removes the error.
            notificationManager.notify(session.getHostKey(), 0, builder.getNotification());
        } else {
            // Cancel notification, if any
            notificationManager.cancel(session.getHostKey(), 0);
        }
    }
}
