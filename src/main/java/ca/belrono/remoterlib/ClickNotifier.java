/*
 * Dialog click listener that wakes one thread waiting on the given Runnable's monitor, whichever
 * button was pressed.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;

class ClickNotifier implements DialogInterface.OnClickListener {
    final RdpActivity activity;
    final Runnable waiter;

    ClickNotifier(RdpActivity activity, Runnable waiter) {
        this.activity = activity;
        this.waiter = waiter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // notify() may only be called while holding the waiter's monitor; otherwise it throws
        // IllegalMonitorStateException.
        synchronized (waiter) {
            waiter.notify();
        }
    }
}
