/*
 * When run, shows the host settings dialog of the main activity.
 */
package ca.belrono.remoterlib;

class RefreshTask implements Runnable {
    final MainActivity activity;
    
    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHostSettingsDialog();
    }
}
