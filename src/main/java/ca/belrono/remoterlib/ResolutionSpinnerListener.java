/*
 * Opens the custom resolution dialog when the user picks the spinner entry whose width and height
 * are both -1. The OK button's click listener is replaced after show(), so a click runs
 * ResolutionDialogListener's checks instead of the builder's automatic dismiss. Cancel keeps the
 * default dismiss.
 */
package ca.belrono.remoterlib;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

/**
 *
 * Listener on the resolution Spinner.
 * Displays a dialog for custom resolutions when the custom entry is selected.
 *
 */
class ResolutionSpinnerListener implements AdapterView.OnItemSelectedListener {

    final MainActivity activity;
    final ArrayAdapter adapter;

    ResolutionSpinnerListener(MainActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        final Resolution option = (Resolution)parent.getItemAtPosition(position);
        // Only the -1 by -1 entry opens the dialog. Selecting a fixed resolution does nothing
        // here.
        if(option.width == -1 && option.height == -1) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom_resolution, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setPositiveButton(R.string.dialog_ok, null)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setTitle(R.string.desktop_resolution_title)
                    .setView(dialogView);
            final AlertDialog dialog = builder.create();
            dialog.show();
            // getButton needs the dialog to be already shown, so show() must come first.
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // The selected Resolution object itself is handed over, so the dialog edits that
            // spinner item directly.
            okButton.setOnClickListener(new ResolutionDialogListener(this, dialogView, option, dialog));
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
