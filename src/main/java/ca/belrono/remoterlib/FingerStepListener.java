/*
 * Chains the gesture tips: confirming the three-finger tip shows the two-finger tip, and
 * confirming that one shows the finger-delay tip; any other stage ends the chain.
 */
package ca.belrono.remoterlib;

import android.content.DialogInterface;

class FingerStepListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final int stage;
    FingerStepListener(MainActivity activity, int stage) {
        this.activity = activity;
        this.stage=stage;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (stage == R.layout.three_fingers)
            activity.showTip(R.layout.two_fingers);
        else if (stage == R.layout.two_fingers)
            activity.showTip(R.layout.finger_delay);
    }
}
