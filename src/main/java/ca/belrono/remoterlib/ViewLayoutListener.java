package ca.belrono.remoterlib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * The button is sized from the layout, so it can only be built after the first layout pass, when
 * width and height are known.
 */
class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RdpActivity activity;

    ViewLayoutListener(RdpActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Set up the menu button after the first layout. Unregister the listener immediately
        // to make sure that this is fired only once.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // removeOnGlobalLayoutListener is available from API level 16
            activity.surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            // Older name of the same call, used for API levels below 16.
            activity.surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        activity.menuButton = new FloatMenuButton(activity, activity.layout.getWidth(), activity.layout.getHeight());
        // Registered for a context menu, so a long press on the button opens the activity's menu.
        activity.layout.addView(activity.menuButton, activity.menuButton.getLayoutParams());
        activity.registerForContextMenu(activity.menuButton);
    }
}
