/*
 * Copies the host settings dialog's fields into the activity's edited HostSettings and stores it
 * through SettingsDatabase. It then builds a new host list adapter, so the list reflects the
 * database, and hides the welcome view.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

// OK of the host settings dialog: stores the edited host and shows it in the list
class SaveHostDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final View layout;
	final Spinner resDropdown;
	final Spinner colorsDropdown;

	SaveHostDialogListener(MainActivity activity, View layout, Spinner resDropdown, Spinner colorsDropdown) {
		this.activity = activity;
		this.layout = layout;
		this.resDropdown = resDropdown;
		this.colorsDropdown = colorsDropdown;
	}

	/**
	 * Current text of the EditText with this id in the dialog layout; the view must be an EditText
	 * or the cast fails.
	 */
	private String text(int id) {
		return ((EditText) layout.findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The object is changed in place, so the activity's editedSettings holds the typed values
		// from here on.
		HostSettings settings = activity.editedSettings;
		settings.title = text(R.id.host_title);
		settings.hostName = text(R.id.host_address);
		settings.username = text(R.id.host_username);
		settings.domain = text(R.id.host_domain);
		settings.password = text(R.id.host_password);
		Resolution resolution = (Resolution) resDropdown.getSelectedItem();
		settings.width = resolution.width;
		settings.height = resolution.height;
		settings.orientation = resolution.orientation;
		// The first colour choice is 16 bits, the second 24.
		settings.colorBits = colorsDropdown.getSelectedItemPosition() == 1 ? 24 : 16;
		// Extra settings are bound before saving, so the same saveSettings call writes them.
		activity.bindExtraSettings(layout, settings);

		SettingsDatabase db = new SettingsDatabase(activity);
		db.saveSettings(settings);
		db.close();

		// The new adapter reads every host again, so new and edited hosts both show.
		activity.hostList = new HostListAdapter(activity, new HostClickListener(activity));
		activity.setListAdapter(activity.hostList);
		activity.findViewById(R.id.viewWelcome).setVisibility(View.INVISIBLE);
	}
}
