/*
 * Makes Enter in a text box start the main activity's connect action, passing that box along.
 */
package ca.belrono.remoterlib;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class ConnectKeyListener implements View.OnKeyListener {
    final MainActivity activity;
    final EditText textBox;
    ConnectKeyListener(MainActivity activity, EditText textBox) {
        this.activity = activity;
        this.textBox = textBox;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed; its key-up and every other key return false, so
        // the text box handles them as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                activity.onConnectClick(textBox);
                return true;
            }
        }
        return false;
    }
}
