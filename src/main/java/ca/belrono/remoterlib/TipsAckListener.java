/*
 * Marks the tips dismissed in a static flag that is not saved, so it lasts only as long as the
 * process.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;

class TipsAckListener implements DialogInterface.OnClickListener {
    
    final MainActivity activity;
    TipsAckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RemoterApp.tipsDismissed = true;
    }
}
