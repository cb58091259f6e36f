package ca.belrono.remoterlib;

/**
 * What the virtual keyboard reports to its owner. released is true for a key release and false for
 * a press.
 */
public interface KeyboardCallback {
	void onHideRequested();
	void onKeyStateChanged(int scanCode, boolean released);
}
