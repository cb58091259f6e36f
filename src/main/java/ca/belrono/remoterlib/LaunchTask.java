/*
 * Opens the credentials dialog for the given host settings, handing itself to showAuthDialog as
 * well.
 */
package ca.belrono.remoterlib;

class LaunchTask implements Runnable {
    final RdpActivity activity;
    final HostSettings settings;

    LaunchTask(RdpActivity activity, HostSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void run() {
        activity.showAuthDialog(settings, this);
    }
}
