package ca.belrono.remoterlib;

import android.widget.CompoundButton;

//Stores the check box state in the owner's confirmation state
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final CertificateViewer owner;
	CheckedChangeListener(CertificateViewer owner) {
		this.owner = owner;
	}
	@Override
	public void onCheckedChanged(CompoundButton c, boolean checked) {
		// Only records the box state; it takes no lock and wakes no waiting thread.
		owner.state.checked = checked;
	}
}
