/*
 * Turns Android motion events into remote pointer events and local zoom changes on an RdpSession.
 * Mouse and trackball events are forwarded directly. Finger events go through tap, long-press,
 * drag, pinch-zoom and three-finger keyboard toggling. The gesture state (last touch point and
 * time, click type, and the scrolling and zooming flags) persists in fields between calls.
 * LongPressTask, run through the Handler, clears longPressTask and sets scrolling. Pinch-zoom
 * rewrites session.scale and session.offset and asks the RenderListener to redraw.
 */
package ca.belrono.remoterlib;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

//Handles touch input
public class TouchInputHandler {
	protected boolean zooming;
	private PointF zoomOrigin = new PointF();
	private PointF focusDelta = new PointF();
	private float startScale;
	private double startSpread;
	private RenderListener display;
	private PointF[] pointers = new PointF[] { new PointF(), new PointF() };
	private int clickType;
	/**
	 * Set by pinches, three-finger taps and LongPressTask; while it is true, single-finger events
	 * send nothing.
	 */
	boolean scrolling = false;
	private int lastX;
	private int lastY;
	private long lastTouchTime;
	private PointF focus = new PointF();
	/**
	 * new Handler() binds to the Looper of the constructing thread, so this object must be built
	 * on a thread that has one.
	 */
	private Handler handler = new Handler();
	/**
	 * Pending long-press runnable, or null; LongPressTask sets it back to null when it runs.
	 */
	Runnable longPressTask;
	RdpSession session;
	private RdpActivity activity;
	//Constructor method
	public TouchInputHandler(RenderListener display, RdpActivity activity) {
		this.display = display;
		session = activity.connection;
		this.activity = activity;
	}
	//Code for the hover event
	@SuppressLint("NewApi")
	public boolean handleHoverEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Hover and scroll actions exist only from API 12, so older devices report the event as
		// unhandled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			switch (action) {
			case MotionEvent.ACTION_HOVER_MOVE:
				session.onPointerEvent((int)event.getX(), (int)event.getY(), action, 0);
				return true;
			case MotionEvent.ACTION_SCROLL:
				// The vertical wheel amount is truncated to int and sent in the button slot, so
				// 1.0 becomes 1 and 0.5 becomes 0.
				int value = (int)event.getAxisValue(MotionEvent.AXIS_VSCROLL);
				session.onPointerEvent((int)event.getX(), (int)event.getY(), action, value);
				return true;
			}
		}
		return false;
	}
	//Button state at the last mouse press
	static int buttonState;
	//Handle touch control method
	@SuppressLint("NewApi")
	public boolean handleTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerCount = event.getPointerCount();
		int x = (int)event.getX();
		int y = (int)event.getY();
		// Devices below API 12 report source 0, so all of their events take the finger path below.
		int sources = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? event.getSource() : 0);
		if (sources == InputDevice.SOURCE_MOUSE || sources == InputDevice.SOURCE_TRACKBALL) {
			int buttonState = event.getButtonState();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				TouchInputHandler.buttonState = buttonState;
				session.onPointerEvent(x, y, action, buttonState);
				break;
			case MotionEvent.ACTION_MOVE:
				session.onPointerEvent(x, y, action, buttonState);
				break;
			case MotionEvent.ACTION_UP:
				// buttons that were down at the press and are released now
				int button = ~buttonState & TouchInputHandler.buttonState & 0x1f;
				// Pressed 0b011 with release state 0b001 gives button 0b010, so only the secondary
				// button is reported; if no remembered button was released, nothing is sent.
				if (button != 0)
					session.onPointerEvent(x, y, action, button);
				break;
			}
			return true;
		}
		// A touch within 10 px and 500 ms of the last touch-down is snapped onto that point, so
		// quick repeated taps report identical coordinates.
		if (PointMath.distance(x, y, lastX, lastY) <= 10 && System.currentTimeMillis() - lastTouchTime < 500) {
			x = lastX;
			y = lastY;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (pointerCount == 1) {
				// A new long-press task is made only for a touch more than 10 px from the previous
				// point; a snapped retap keeps the current longPressTask.
				if (PointMath.distance(x, y, lastX, lastY) > 10)
					longPressTask = new LongPressTask(this, x, y);
				lastX = x;
				lastY = y;
				clickType = 0;
				lastTouchTime = System.currentTimeMillis();
				handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// The pointer count still includes the finger being lifted, so a count of 2 means the
			// pinch is ending.
			if (pointerCount == 2) {
				zooming = false;
				display.requestRedraw();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the first two pointers are tracked; with three fingers down this copy is
			// skipped.
			if (pointerCount <= pointers.length) {
				for (int i = 0; i < pointers.length; i++) {
					PointF point = pointers[i];
					point.x = event.getX(i);
					point.y = event.getY(i);
				}
				if (pointerCount == 2 && !session.settings.disableZoom) {
					zoomOrigin.x = session.offset.x;
					zoomOrigin.y = session.offset.y;
					// focusDelta stays fixed for the whole pinch, and offset is later recomputed
					// as the new midpoint divided by scale minus focusDelta, so the content under
					// the fingers at the start keeps following their midpoint.
					focusDelta.x = (pointers[0].x + pointers[1].x) / 2 / session.scale - session.offset.x;
					focusDelta.y = (pointers[0].y + pointers[1].y) / 2 / session.scale - session.offset.y;
					startScale = session.scale;
					startSpread = PointMath.distance(pointers[0], pointers[1]);
					zooming = true;
				}
			}
			// Three fingers toggle the soft keyboard and set scrolling, so the gesture sends no
			// pointer events until its final UP.
			if (pointerCount == 3) {
				activity.setKeyboardVisible(!session.keyboardVisible);
				scrolling = true;
				zooming = false;
			}
			return true;
		default:
			return true;
		}
		// Any MOVE, UP or POINTER_UP, even a move of zero pixels, cancels the pending long press.
		if (longPressTask != null) {
			handler.removeCallbacks(longPressTask);
			longPressTask = null;
		}
		if (pointerCount == 1 && !scrolling) {
			// The press is sent lazily: DOWN sends nothing, and the first UP or a move of 10 px or
			// more sends DOWN at the original point, with primary if under 500 ms have passed
			// since the touch began and secondary otherwise.
			if (clickType == 0 && (action == MotionEvent.ACTION_UP || PointMath.distance(x, y, lastX, lastY) >= 10)) {
				// A 300 ms tap gives the primary button; a drag starting after 600 ms the secondary one.
				clickType = (System.currentTimeMillis() - lastTouchTime < 500 ? MotionEvent.BUTTON_PRIMARY : MotionEvent.BUTTON_SECONDARY);
				session.onPointerEvent(lastX, lastY, MotionEvent.ACTION_DOWN, clickType);
			}
			// clickType stays set for the rest of the gesture, so later moves and the UP carry the
			// same button.
			session.onPointerEvent(x, y, action, clickType);
		} else if (pointerCount == 2 && !session.settings.disableZoom && (!scrolling || zooming)) {
			scrolling = true;
			for (int i = 0; i < 2; i++) {
				PointF point = pointers[i];
				point.x = event.getX(i);
				point.y = event.getY(i);
			}
			// Scale follows the ratio of current finger spread to startSpread; a spread growing
			// from 200 to 300 px at start scale 1 gives 1.5.
			session.scale = (float)(startScale * (PointMath.distance(pointers[0], pointers[1]) / startSpread));
			// Snaps the scale to 1, minScale, 2 or 0.5 when it is close (1.96 becomes 2), and
			// floors it at 0.1.
			if (Math.abs(session.scale - 1) < 0.05)
				session.scale = 1;
			else if (Math.abs(session.scale - session.minScale) < 0.05)
				session.scale = session.minScale;
			else if (Math.abs(session.scale - 2) < 0.1)
				session.scale = 2;
			else if (Math.abs(session.scale - 0.5) < 0.025)
				session.scale = 0.5f;
			else if (session.scale < 0.1f)
				session.scale = 0.1f;
			focus.x = (pointers[0].x + pointers[1].x) / 2 / session.scale;
			focus.y = (pointers[0].y + pointers[1].y) / 2 / session.scale;
			session.offset.x = focus.x - focusDelta.x;
			session.offset.y = focus.y - focusDelta.y;
			if (session.activity != null) {
				DisplayMetrics dm = new DisplayMetrics();
				session.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Keeps remote content in view on each axis: if the right edge would fall left of
				// 10% of the screen width, the offset is pulled back to that line, and if the left
				// edge would pass 90%, it is pinned there.
				if (session.settings.width * session.scale + session.offset.x * session.scale < dm.widthPixels * 0.1f)
					session.offset.x = ((dm.widthPixels * 0.1f) - session.settings.width * session.scale) / session.scale;
				else if (dm.widthPixels - session.offset.x * session.scale < dm.widthPixels * 0.1f)
					session.offset.x = (dm.widthPixels * 0.9f) / session.scale;
				if (session.settings.height * session.scale + session.offset.y * session.scale < dm.heightPixels * 0.1f)
					session.offset.y = ((dm.heightPixels * 0.1f) - session.settings.height * session.scale) / session.scale;
				else if (dm.heightPixels - session.offset.y * session.scale < dm.heightPixels * 0.1f)
					session.offset.y = (dm.heightPixels * 0.9f) / session.scale;
				// Offsets within 1/30 of the remote size snap to 0; with a width of 1920, any
				// |offset.x| under 64 becomes 0.
				if (Math.abs(session.offset.x) / (session.settings.width / 30) < 1)
					session.offset.x = 0;
				if (Math.abs(session.offset.y) / (session.settings.height / 30) < 1)
					session.offset.y = 0;
				display.requestRedraw();
			}
		}
		// Only the final UP clears scrolling, so a gesture that became a pinch, long press or
		// keyboard toggle stays silent until every finger lifts.
		if (action == MotionEvent.ACTION_UP)
			scrolling = false;
		return true;
	}
}
