package ca.belrono.remoterlib;

import android.view.KeyEvent;

import java.util.Map;
import java.util.TreeMap;

// mapping keys codes
public class KeyCodeMap {
	// tree of keys
	static Map<Integer, Integer> keyMap = new TreeMap<Integer, Integer>();
	static {
		// map Android key codes to keyboard scan codes
		keyMap.put(KeyEvent.KEYCODE_TAB, 0x0f);
		// Codes above 0xff add 0x100 to tell paired keys apart, for example left Ctrl 0x1d and
		// right Ctrl 0x11d.
		keyMap.put(KeyEvent.KEYCODE_ENTER, 0x1c);
		keyMap.put(KeyEvent.KEYCODE_DEL, 0x0e);
		keyMap.put(KeyEvent.KEYCODE_SPACE, 0x39);
		keyMap.put(KeyEvent.KEYCODE_FORWARD_DEL, 0x153);
		keyMap.put(KeyEvent.KEYCODE_DPAD_UP, 0x148);
		keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 0x150);
		keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 0x14b);
		keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0x14d);
		keyMap.put(KeyEvent.KEYCODE_ALT_LEFT, 0x38);
		keyMap.put(KeyEvent.KEYCODE_ALT_RIGHT, 0x138);
		keyMap.put(KeyEvent.KEYCODE_CTRL_LEFT, 0x1d);
		keyMap.put(KeyEvent.KEYCODE_CTRL_RIGHT, 0x11d);
		keyMap.put(KeyEvent.KEYCODE_SHIFT_LEFT, 0x2a);
		keyMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT, 0x36);
		keyMap.put(KeyEvent.KEYCODE_META_LEFT, 0x15b);
		keyMap.put(KeyEvent.KEYCODE_META_RIGHT, 0x15c);
		keyMap.put(KeyEvent.KEYCODE_MENU, 0x15d);
	}
	// passes in some key and returns the corresponding mapped scan code
	public static int lookupScanCode(int keyCode) {
		// Keys missing from the map give 0, so callers must treat 0 as no scan code.
		Integer scanCode = keyMap.get(keyCode);
		return scanCode != null ? scanCode : 0;
	}
	// some keys lay initially on different codes, forward them
	public static int normalizeKeyCode(int keyCode) {
		// Listed codes become values from the scan code table above; all other codes are returned
		// unchanged.
		switch (keyCode) {
		case 103:
			return 0x148;
		case 108:
			return 0x150;
		case 105:
			return 0x14b;
		case 106:
			return 0x14d;
		case 217:
			return 0x15b;
		case 111:
			return 0x153;
		default:
			return keyCode;
		}
	}
}
