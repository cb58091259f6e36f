/*
 * When run, opens the main activity's host settings dialog.
 */
package ca.belrono.remoterlib;

class RefreshRunnable implements Runnable {
    final MainActivity activity;
    
    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHostSettingsDialog();
    }
}
