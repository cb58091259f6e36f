package ca.belrono.remoterlib;

import android.view.View;

//Listens for a click on the shortcut button
class ShortcutClickListener implements View.OnClickListener {
	final ShortcutActivity activity;
	ShortcutClickListener(ShortcutActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The clicked view's tag must hold a HostSettings; any other tag type throws
		// ClassCastException.
		HostSettings settings = (HostSettings)v.getTag();
		activity.createShortcut(settings, v.getContext());
	}
}
