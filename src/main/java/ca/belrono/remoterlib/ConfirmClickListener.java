/*
 * Sets the owner's confirmed flag and notifies one waiter inside a single onDone lock, so the
 * woken thread already sees confirmed as true.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;

//Listens for confirmations
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final CertificateViewer owner;
	ConfirmClickListener(CertificateViewer owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		synchronized (owner.onDone) {
			owner.state.confirmed = true;
			owner.onDone.notify();
		}
	}
}
