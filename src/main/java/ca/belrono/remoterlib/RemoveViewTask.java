/*
 * Removes the progress bar from the activity's layout if it is still shown, and clears the field
 * so a later run does nothing.
 */
package ca.belrono.remoterlib;

class RemoveViewTask implements Runnable {
    final RdpActivity activity;

    RemoveViewTask(RdpActivity activity) {
        this.activity = activity;
    }

    // Remove progress bar, if still shown
    @Override
    public void run() {
        if (activity.progressBar != null) {
            activity.layout.removeView(activity.progressBar);
            activity.progressBar = null;
        }
    }
}
