/*
 * A view that refreshes while its session is connected. scheduleRefresh clears any pending post,
 * invalidates at once, and queues UpdateImageTask for 5 s later when the session is connected;
 * setConnection starts the cycle.
 */
package ca.belrono.remoterlib;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class UpdateImage extends View {

    private Handler handler = new Handler();
    private UpdateImageTask refreshTask = new UpdateImageTask(this);

    protected RdpSession connection;

    public UpdateImage(Context context) {
        this(context, null);
    }
    
    public UpdateImage(Context context, AttributeSet set) {
        super(context, set);
    }

    protected void scheduleRefresh() {
        // Removing all pending posts first keeps at most one refresh queued, however often this
        // runs.
        handler.removeCallbacksAndMessages(null);
        invalidate();
        if (connection != null && connection.isConnected())
            handler.postDelayed(refreshTask, 5000);
    }
    
    public void setConnection(RdpSession connection) {
        this.connection = connection;
        scheduleRefresh();
    }
}
