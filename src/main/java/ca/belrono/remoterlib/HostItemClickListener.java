package ca.belrono.remoterlib;

import android.view.View;
import android.widget.AdapterView;

// Connects to the host at the clicked position of the list
class HostItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	HostItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.connect((HostSettings) parent.getItemAtPosition(position));
	}
}
