package ca.belrono.remoterlib;

import android.view.View;

// The Advanced button of the host settings dialog
class MainActivityClickListener implements View.OnClickListener {
	final MainActivity activity;
	MainActivityClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showAdvancedSettings();
	}
}
