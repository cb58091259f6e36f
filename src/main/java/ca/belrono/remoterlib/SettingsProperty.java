/*
 * Holds one key/value pair for a host. The cursor constructor reads a Properties row, while the
 * other constructor leaves uuid null until saveSettings assigns a random one.
 */
package ca.belrono.remoterlib;

import android.database.Cursor;

import java.util.UUID;

// A key/value property stored with host settings
public class SettingsProperty {
	public UUID uuid;
	public String key;
	public String value;
	public SettingsProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}
	public SettingsProperty(Cursor cursor) {
		uuid = UUID.fromString(cursor.getString(cursor.getColumnIndex("Id")));
		key = cursor.getString(cursor.getColumnIndex("Key"));
		value = cursor.getString(cursor.getColumnIndex("Value"));
	}
}
