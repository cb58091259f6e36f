/*
 * Keeps at most one short toast per session: the toast from any earlier task is cancelled first,
 * so each new message replaces the last one. A messageId of 0 only cancels the toast and clears
 * the session's field.
 */
package ca.belrono.remoterlib;

import android.content.Context;
import android.widget.Toast;

class ToastTask implements Runnable {
    final RdpSession session;
    final int messageId;
    Context context;

    ToastTask(RdpSession session, int messageId) {
        this.session = session;
        this.messageId = messageId;
        this.context = RemoterApp.getAppContext();
    }

    @Override
    public void run() {
        if (session.toast != null) {
            session.toast.cancel();
        }
        if (messageId != 0) {
            String text = context.getString(messageId);
            session.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            session.toast.show();
        } else if (session.toast != null) {
            session.toast.cancel();
            session.toast = null;
        }
    }
}
