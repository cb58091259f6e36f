/*
 * Handles the confirm button of the credentials dialog. It copies username, domain and password
 * from the dialog into the live host settings, saves them through SettingsDatabase when the save
 * box is ticked, and then wakes the thread waiting on onDone. The live settings keep their ID and
 * screen size whether or not anything is saved.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.UUID;

class CredentialsClickListener implements DialogInterface.OnClickListener {
    final RdpActivity activity;
    final HostSettings settings;
    final View dialogView;
    final Runnable onDone;

    CredentialsClickListener(RdpActivity activity, HostSettings settings, View dialogView, Runnable onDone){
        this.activity = activity;
        this.settings = settings;
        this.dialogView = dialogView;
        this.onDone = onDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before the waiter is woken, so the woken thread reads true.
        activity.authResult = true;
        settings.username = ((EditText) dialogView.findViewById(R.id.host_username)).getText().toString();
        settings.domain = ((EditText) dialogView.findViewById(R.id.host_domain)).getText().toString();
        settings.password = ((EditText) dialogView.findViewById(R.id.host_password)).getText().toString();

        if (settings.username != null && ((CheckBox) dialogView.findViewById(R.id.cbSaveCredentials)).isChecked()) {
            // save entered credentials
            SettingsDatabase db = new SettingsDatabase(activity);
            HostSettings saved = settings;
            UUID id = settings.ID;
            int width = settings.width, height = settings.height;
            // For a stored host, the stored row is reloaded and only the three credential fields
            // change, so any other value changed in the live settings is not written.
            if (settings.ID != null) {
                // host is on database, update settings
                saved = db.loadSettings(settings.ID);

                saved.username = settings.username;
                saved.domain = settings.domain;
                saved.password = settings.password;
            } else {
                // host is not stored yet, reset screen size before saving
                saved.width = saved.height = 0;
            }

            // For a new host, saved is the same object as settings, which is why ID, width and
            // height were copied out before being changed.
            db.saveSettings(saved);
            // the running session keeps its screen size, and the ID that ConnectionService knows
            // it by
            settings.ID = id;
            settings.width = width;
            settings.height = height;

            db.close();
        }
        // The monitor must be held to call notify(); the waiting thread resumes once this block
        // exits.
        synchronized (onDone) {
            onDone.notify();
        }
    }
}
