/*
 * Posts an ongoing notification that names the connected host and reopens RdpActivity when
 * touched. It is keyed by the session's host key with id 0, so ConnectionStatusNotifier can later
 * replace it and CancelNotificationTask can remove it.
 */
package ca.belrono.remoterlib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

class ConnectedNotifier implements Runnable {
    final RdpSession session;

    ConnectedNotifier(RdpSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        Context context = RemoterApp.getAppContext();

        // Show notification
        Intent notificationIntent = new Intent(context, RdpActivity.class);
        // The settings URI is the intent's data, and data takes part in intent matching, so each
        // host gets its own PendingIntent even though every one uses request code 0.
        notificationIntent.setData(session.settings.getUri());
        // A host without a title is named by its host name; setOngoing keeps the user from swiping
        // the notification away while connected.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
                setSmallIcon(R.drawable.notification).
                setContentTitle(String.format(context.getString(R.string.connected_to_host),
                        session.settings.title == null ? session.settings.hostName : session.settings.title)).
                setContentText(context.getString(R.string.touch_to_activate)).
                setOngoing(true).
                setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(session.getHostKey(), 0, builder.getNotification());
    }
}
