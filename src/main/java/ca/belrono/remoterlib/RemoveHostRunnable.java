/*
 * Removes one host from the main list and shows the welcome view again once the list is empty.
 * Being a Runnable, it can be posted to the UI thread.
 */
package ca.belrono.remoterlib;

import android.view.View;

class RemoveHostRunnable implements Runnable {
    final MainActivity activity;
    final HostSettings settings;
    
    RemoveHostRunnable(MainActivity activity, HostSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void run() {
        HostListAdapter adapter = (HostListAdapter)activity.getListAdapter();
        adapter.removeHost(settings);
        
        if (adapter.getCount() == 0) {
            activity.findViewById(R.id.viewWelcome).setVisibility(View.VISIBLE);
        }
    }
}
