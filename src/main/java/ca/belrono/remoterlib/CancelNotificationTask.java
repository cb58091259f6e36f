/*
 * Removes any notification a session has posted, found by the session's host key as tag and id 0,
 * the pair ConnectedNotifier and ConnectionStatusNotifier post under.
 */
package ca.belrono.remoterlib;

import android.app.NotificationManager;
import android.content.Context;

class CancelNotificationTask implements Runnable {
    final RdpSession session;

    CancelNotificationTask(RdpSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Cancel notification, if any
        NotificationManager notificationManager = (NotificationManager) RemoterApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(session.getHostKey(), 0);
    }
}
