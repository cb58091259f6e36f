package ca.belrono.remoterlib;

import android.view.MotionEvent;

/**
 * Sends a type 2 press and release at the start point, then sets scrolling so the gesture sends
 * nothing more.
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
		touchHandler.session.onPointerEvent(startX, startY, MotionEvent.ACTION_DOWN, 2);
		touchHandler.session.onPointerEvent(startX, startY, MotionEvent.ACTION_UP, 2);
		touchHandler.scrolling = true;
	}
}
