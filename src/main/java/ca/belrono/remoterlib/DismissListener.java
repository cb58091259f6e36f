package ca.belrono.remoterlib;

import android.content.DialogInterface;

//Wakes the waiting thread when the dialog is dismissed
class DismissListener implements DialogInterface.OnDismissListener {
	final CertificateViewer owner;
	DismissListener(CertificateViewer owner) {
		this.owner = owner;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		synchronized (owner.onDone) {
			// Any dismissal wakes the waiter, even without a button press; confirmed keeps its
			// value.
			owner.onDone.notify();
		}
	}
}
