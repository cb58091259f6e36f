/*
 * Checks and applies the width, height and orientation typed into the custom resolution dialog
 * when its OK button is clicked. Valid values are written into the selected Resolution entry, the
 * spinner's adapter is told to redraw, and the dialog closes. Invalid input only shows a toast and
 * leaves the dialog open.
 */
package ca.belrono.remoterlib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 *
 * Sets the input from the custom resolution dialog.
 *
 */
class ResolutionDialogListener implements View.OnClickListener {

    final ResolutionSpinnerListener parent;
    final View dialogView;
    final Resolution option;
    final AlertDialog dialog;

    ResolutionDialogListener(ResolutionSpinnerListener parent, View dialogView, Resolution option, AlertDialog dialog) {
        this.parent = parent;
        this.dialogView = dialogView;
        this.option = option;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Empty or non-numeric text makes parseInt throw NumberFormatException, which the
            // catch below turns into a toast.
            int width = Integer.parseInt(((TextView) dialogView.findViewById(R.id.display_width)).getText().toString());
            int height = Integer.parseInt(((TextView) dialogView.findViewById(R.id.display_height)).getText().toString());
            Spinner orientationSpinner = (Spinner) dialogView.findViewById(R.id.orientation_spinner);
            int orientation = orientationSpinner.getSelectedItemPosition();
            // Bounds are inclusive: width 120 to 4096 and height 80 to 4096. For example, 100x600
            // is refused because 100 is below 120.
            if (width < 120 || width > 4096 || height < 80 || height > 4096) {
                Toast.makeText(parent.activity, R.string.unsupported_resolution, Toast.LENGTH_LONG).show();
            } else {
                option.width = width;
                option.height = height;
                option.orientation = orientation;
                // The Resolution entry is changed in place, so the adapter must be notified before
                // the spinner shows the new values.
                parent.adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        } catch (NumberFormatException e) {
            Toast.makeText(parent.activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
