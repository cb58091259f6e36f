/*
 * Starts a connection to the host whose settings are stored as the tag of the clicked list item.
 */
package ca.belrono.remoterlib;

import android.view.View;

class HostClickListener implements View.OnClickListener {
    final MainActivity activity;
    HostClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View item) {
        Object itemHost = item.getTag();
        activity.connect((HostSettings) itemHost);
    }
}
