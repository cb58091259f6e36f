package ca.belrono.remoterlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The Windows keyboard: a US layout drawn over the keyboard picture, sending PC scan codes to the
 * callback. Shift, Ctrl, Alt and Win are sticky, so a tap holds them down for the next key.
 */
public class VirtualKeyboardView extends View {
	// One array per row. Widths are in units of 1/15 of the view width, and every row adds up to
	// 15, so all rows end at the right edge.
	private static final String[][] LABELS = {
		{ "Esc", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "-", "=", "Back" },
		{ "Tab", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "[", "]" },
		{ "A", "S", "D", "F", "G", "H", "J", "K", "L", ";", "'", "Enter" },
		{ "Shift", "Z", "X", "C", "V", "B", "N", "M", ",", ".", "/" },
		{ "Ctrl", "Win", "Alt", "Space", "\u2190", "\u2191", "\u2193", "\u2192", "Hide" } };
	// PC set-1 scan codes; extended keys add 0x100 as in KeyCodeMap. Code 0 is the Hide key.
	private static final int[][] CODES = {
		{ 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e },
		{ 0x0f, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x1b },
		{ 0x1e, 0x1f, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x1c },
		{ 0x2a, 0x2c, 0x2d, 0x2e, 0x2f, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35 },
		{ 0x1d, 0x15b, 0x38, 0x39, 0x14b, 0x148, 0x150, 0x14d, 0 } };
	private static final float[][] WIDTHS = {
		{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2 },
		{ 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1.5f, 1.5f },
		{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4 },
		{ 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2 },
		{ 1.5f, 1.5f, 1.5f, 5, 1, 1, 1, 1, 1.5f } };
	private static final float ROW_UNITS = 15;

	private final KeyboardCallback callback;
	private final Bitmap picture;
	private final RectF[][] keys = new RectF[LABELS.length][];
	private final Paint capPaint = new Paint();
	private final Paint heldPaint = new Paint();
	private final Paint textPaint = new Paint();
	// Sticky modifiers that were pressed and not yet released, in the order they were tapped.
	private final ArrayList<Integer> held = new ArrayList<Integer>();
	// Scan code of the key under the finger, or -1 when no key is down.
	private int pressed = -1;

	public VirtualKeyboardView(Context context, KeyboardCallback callback) {
		super(context);
		this.callback = callback;
		picture = BitmapFactory.decodeResource(getResources(), R.drawable.keyboard_en);
		for (int row = 0; row < LABELS.length; row++) {
			keys[row] = new RectF[LABELS[row].length];
			for (int i = 0; i < keys[row].length; i++)
				keys[row][i] = new RectF();
		}
		capPaint.setAntiAlias(true);
		capPaint.setColor(Color.WHITE);
		capPaint.setStyle(Paint.Style.STROKE);
		capPaint.setStrokeWidth(2.f);
		heldPaint.setColor(0x8033b5e5);
		heldPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Height that keeps the picture's aspect at the given width. For the 300x100 picture, a width
	 * of 1200 gives 400.
	 */
	public int getScaledHeight(int width) {
		return width * picture.getHeight() / picture.getWidth();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float unit = w / ROW_UNITS;
		float rowHeight = (float)h / LABELS.length;
		for (int row = 0; row < LABELS.length; row++) {
			float x = 0;
			for (int i = 0; i < keys[row].length; i++) {
				keys[row][i].set(x, row * rowHeight, x + WIDTHS[row][i] * unit, (row + 1) * rowHeight);
				x += WIDTHS[row][i] * unit;
			}
		}
		// The labels fit a one-unit key: on a 1200x400 view, keys are 80x80 and text is 32.
		textPaint.setTextSize(Math.min(unit, rowHeight) * 0.4f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
		// Text is centred vertically on the key: the ascent is negative and the descent positive.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
		for (int row = 0; row < LABELS.length; row++) {
			for (int i = 0; i < keys[row].length; i++) {
				RectF key = keys[row][i];
				// Inset by 2 px so neighbouring outlines stay apart.
				RectF cap = new RectF(key.left + 2, key.top + 2, key.right - 2, key.bottom - 2);
				if (CODES[row][i] == pressed || held.contains(CODES[row][i]))
					canvas.drawRect(cap, heldPaint);
				canvas.drawRect(cap, capPaint);
				canvas.drawText(LABELS[row][i], cap.centerX(), cap.centerY() + textOffset, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pressed = findKey(event.getX(), event.getY());
			// A second tap on a held modifier sends no new press; its release comes on ACTION_UP.
			if (pressed > 0 && !held.contains(pressed))
				callback.onKeyStateChanged(pressed, false);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int code = pressed;
			pressed = -1;
			invalidate();
			// The key released is the one pressed, wherever the finger is lifted.
			if (code == 0) {
				callback.onHideRequested();
			} else if (isModifier(code)) {
				// A modifier stays down until the next other key is released.
				if (!held.contains(code))
					held.add(code);
			} else if (code > 0) {
				callback.onKeyStateChanged(code, true);
				// Ctrl, then C, gives Ctrl down, C down, C up, Ctrl up.
				for (int modifier : held)
					callback.onKeyStateChanged(modifier, true);
				held.clear();
			}
			break;
		}
		return true;
	}

	// Scan code of the key at the point, or -1 when the point is outside every key.
	private int findKey(float x, float y) {
		for (int row = 0; row < LABELS.length; row++)
			for (int i = 0; i < keys[row].length; i++)
				if (keys[row][i].contains(x, y))
					return CODES[row][i];
		return -1;
	}

	private static boolean isModifier(int code) {
		return code == 0x2a || code == 0x1d || code == 0x38 || code == 0x15b;
	}
}
