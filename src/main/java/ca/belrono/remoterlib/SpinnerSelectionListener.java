/*
 * On dialog confirm, stores the selected item's value as the BluetoothSerial property of the
 * settings being edited. No selection, or the disabled item with its null value, removes the
 * property.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;
import android.widget.Spinner;

class SpinnerSelectionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final Spinner spinner;
    SpinnerSelectionListener(MainActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChoiceItem selected = (ChoiceItem)spinner.getSelectedItem();
        if (selected != null && selected.value != null)
            activity.editedSettings.Properties.putValue("BluetoothSerial", selected.value);
        else
            activity.editedSettings.Properties.removeKey("BluetoothSerial");
    }
}
