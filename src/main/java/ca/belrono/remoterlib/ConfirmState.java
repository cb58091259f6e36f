package ca.belrono.remoterlib;

// class that monitors state of confirmation button
public class ConfirmState {
	// set when the user confirms
	public boolean confirmed;
	// state of the check box
	public boolean checked;
	// the owning viewer
	final CertificateViewer owner;
	// constructor
	public ConfirmState(CertificateViewer owner) {
		// Fields are written by dialog listeners and read after onDone wakes the waiting thread.
		this.owner = owner;
	}
}
