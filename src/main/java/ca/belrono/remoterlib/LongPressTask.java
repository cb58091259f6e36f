package ca.belrono.remoterlib;

import android.view.MotionEvent;

/**
 * Sends a secondary-button press and release at the start point, then sets scrolling so the
 * gesture sends nothing more.
 */
class LongPressTask implements Runnable {
	final TouchInputHandler touchHandler;
	final int startX;
	final int startY;
	LongPressTask(TouchInputHandler touchHandler, int startX, int startY) {
		this.touchHandler = touchHandler;
		this.startX = startX;
		this.startY = startY;
	}
	@Override
	public void run() {
		touchHandler.longPressTask = null;
		touchHandler.session.onPointerEvent(startX, startY, MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_SECONDARY);
		touchHandler.session.onPointerEvent(startX, startY, MotionEvent.ACTION_UP, MotionEvent.BUTTON_SECONDARY);
		touchHandler.scrolling = true;
	}
}
