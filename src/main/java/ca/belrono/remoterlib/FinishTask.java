/*
 * Releases the activity's connection from ConnectionService, found by its settings, and then
 * finishes the activity.
 */
package ca.belrono.remoterlib;

class FinishTask implements Runnable {
    final RdpActivity activity;

    FinishTask(RdpActivity activity) {
        this.activity = activity;
    }

    // Release connection and finish activity
    @Override
    public void run() {
        ConnectionService.releaseConnection(activity.connection.settings);
        activity.finish();
    }
}
