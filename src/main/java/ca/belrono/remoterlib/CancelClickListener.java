/*
 * Notifies one thread waiting on the owner's onDone lock, holding that lock as notify requires,
 * and leaves state.confirmed untouched.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;

//Wakes the waiting thread without confirming
class CancelClickListener implements DialogInterface.OnClickListener {
	final CertificateViewer owner;
	CancelClickListener(CertificateViewer owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		synchronized (owner.onDone) {
			owner.onDone.notify();
		}
	}
}
