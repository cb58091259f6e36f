/*
 * Turns tips off beyond this process: besides the in-memory flag, it writes ShowTips as false into
 * the main activity's private preferences.
 */
package ca.belrono.remoterlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class TipsDisableListener implements DialogInterface.OnClickListener {
    
    final MainActivity activity;
    TipsDisableListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RemoterApp.tipsDismissed = true;
        SharedPreferences.Editor editor = activity.getPreferences(Activity.MODE_PRIVATE).edit();
        editor.putBoolean("ShowTips", false);
        editor.commit();
    }
}
