/*
 * Wakes one thread waiting on the given Runnable's monitor each time the dialog is dismissed,
 * whatever caused the dismissal.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;

class DismissNotifier implements DialogInterface.OnDismissListener {
    final RdpActivity activity;
    final Runnable waiter;

    DismissNotifier(RdpActivity activity, Runnable waiter) {
        this.activity = activity;
        this.waiter = waiter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        synchronized (waiter) {
            waiter.notify();
        }
    }
}
