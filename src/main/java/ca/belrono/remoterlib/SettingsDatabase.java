/*
 * Stores host connection settings in SQLite, in a Settings table plus a Properties table of
 * key/value rows linked by SettingsId. loadSettings and getAllSettings map each Settings row
 * through readSettings, and only loadSettings also attaches the host's properties. saveSettings
 * writes a host and rewrites its properties inside one transaction. Each loading, saving and
 * deleting method opens a database handle and closes it before returning. Older files are raised
 * to schema version 8 one step at a time by onUpgrade.
 */
package ca.belrono.remoterlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Class for reading, writing and deleting host settings
public class SettingsDatabase extends SQLiteOpenHelper {
	//Constructor method
	public SettingsDatabase(Context context) {
		// Version 8 is the last step that onUpgrade handles; a file with a higher stored version
		// goes to onDowngrade, which drops and recreates both tables.
		super(context, "SettingsDB", null, 8);
	}
	//Gets the settings of an entry
	private HostSettings readSettings(Cursor cursor) {
		HostSettings s = new HostSettings();
		// A malformed ID string makes UUID.fromString throw, which ends the calling query method.
		s.ID = UUID.fromString(cursor.getString(cursor.getColumnIndex("ID")));
		s.title = cursor.getString(cursor.getColumnIndex("Title"));
		s.type = cursor.getInt(cursor.getColumnIndex("Type"));
		s.hostName = cursor.getString(cursor.getColumnIndex("HostName"));
		s.username = cursor.getString(cursor.getColumnIndex("UserName"));
		s.domain = cursor.getString(cursor.getColumnIndex("Domain"));
		// If decryption fails, the error is only logged and password is left unset, so the rest of
		// the row still loads.
		try {
			s.password = PasswordEncryptor.decrypt(cursor.getString(cursor.getColumnIndex("Password")));
		} catch (GeneralSecurityException e) {
			Log.e("RdpClient", e.getMessage());
		}
		s.width = cursor.getInt(cursor.getColumnIndex("Width"));
		s.height = cursor.getInt(cursor.getColumnIndex("Height"));
		s.orientation = cursor.getInt(cursor.getColumnIndex("Orientation"));
		s.colorBits = cursor.getInt(cursor.getColumnIndex("ColorBits"));
		// Stored depths above 24 are read back as 24 (a saved 32 loads as 24); lower values pass
		// through unchanged.
		if (s.colorBits > 24)
			s.colorBits = 24;
		// saveSettings writes booleans as 0 or 1; any nonzero value reads back as true.
		s.disableZoom = cursor.getInt(cursor.getColumnIndex("DisableZoom")) != 0;
		s.certThumbprint = cursor.getBlob(cursor.getColumnIndex("CertThumbprint"));
		s.requireTLS = cursor.getInt(cursor.getColumnIndex("RequireTLS")) != 0;
		s.hideMenu = cursor.getInt(cursor.getColumnIndex("HideMenu")) != 0;
		return s;
	}
	//Loads the settings with the given ID and their properties from the database
	public HostSettings loadSettings(UUID ID) {
		HostSettings s = null;
		SQLiteDatabase db = getReadableDatabase();
		// ID is the primary key, so this matches at most one row.
		Cursor cursor = db.query(true, "Settings", new String[] { "ID", "Title", "Type", "HostName", "UserName", "Domain",
				"Password", "Width", "Height", "Orientation", "ColorBits", "DisableZoom", "CertThumbprint", "RequireTLS", "HideMenu" },
				"ID = ?", new String[] { ID.toString() }, null, null, null, null);
		if (cursor.moveToNext())
			s = readSettings(cursor);
		cursor.close();
		// Properties are queried only when the host row exists; an unknown ID returns null without
		// a second query.
		if (s != null) {
			cursor = db.query(true, "Properties", new String[] { "Id", "Key", "Value" }, "SettingsId = ?", new String[] { s.ID.toString() }, null, null, null, null);
			while (cursor.moveToNext())
				s.Properties.addEntry(new SettingsProperty(cursor));
			cursor.close();
		}
		// getReadableDatabase reopens the helper on the next call, so closing here leaves the
		// returned object detached from any open handle.
		db.close();
		return s;
	}
	//Loads all stored settings from the database
	public List<HostSettings> getAllSettings() {
		// Returns an empty list rather than null when nothing is stored, and leaves each host's
		// properties unloaded.
		List<HostSettings> list = new ArrayList<HostSettings>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(true, "Settings", new String[] { "ID", "Title", "Type", "HostName", "UserName", "Domain",
				"Password", "Width", "Height", "Orientation", "ColorBits", "DisableZoom", "CertThumbprint", "RequireTLS", "HideMenu" },
				null, null, null, null, null, null);
		while (cursor.moveToNext())
			list.add(readSettings(cursor));
		cursor.close();
		db.close();
		return list;
	}
	//Inserts or updates settings and replaces their properties
	public void saveSettings(HostSettings s) {
		SQLiteDatabase db = getWritableDatabase();
		// All writes below commit together; if anything throws before setTransactionSuccessful,
		// endTransaction rolls back both the host row and its property rows.
		db.beginTransaction();
		try {
			// A null ID marks a new host; the random UUID is stored on s itself, so the caller can
			// read it after the insert.
			boolean update = s.ID != null;
			if (!update)
				s.ID = UUID.randomUUID();
			String ID = s.ID.toString();
			String[] where = new String[] { ID };
			ContentValues values = new ContentValues();
			// The ID column is written only on insert; an update matches the row through the where
			// clause instead.
			if (!update)
				values.put("ID", ID);
			// A null or empty title falls back to the host name, so title "" with hostName "pc1"
			// is stored as "pc1".
			if (s.title == null || s.title.equals(""))
				s.title = s.hostName;
			values.put("Title", s.title);
			values.put("Type", s.type);
			values.put("HostName", s.hostName);
			values.put("UserName", s.username);
			values.put("Domain", s.domain);
			// If encryption fails, the Password key is never put, so an update keeps the old
			// stored value and an insert leaves the column NULL.
			try {
				values.put("Password", PasswordEncryptor.encrypt(s.password));
			} catch (GeneralSecurityException e) {
				Log.e("RdpClient", e.getMessage());
			}
			values.put("Width", s.width);
			values.put("Height", s.height);
			values.put("Orientation", s.orientation);
			values.put("ColorBits", s.colorBits);
			values.put("DisableZoom", s.disableZoom ? 1 : 0);
			values.put("CertThumbprint", s.certThumbprint);
			values.put("RequireTLS", s.requireTLS ? 1 : 0);
			values.put("HideMenu", s.hideMenu ? 1 : 0);
			if (update)
				db.update("Settings", values, "ID = ?", where);
			else
				db.insert("Settings", null, values);
			// On update, every existing property row is deleted first and the loop reinserts the
			// current list, so entries removed from s.Properties disappear from the table and
			// reused IDs don't collide.
			if (update)
				db.delete("Properties", "SettingsId = ?", where);
			for (SettingsProperty p : s.Properties) {
				// Properties created in code get a fresh UUID here; loaded properties keep theirs.
				if (p.uuid == null)
					p.uuid = UUID.randomUUID();
				values = new ContentValues();
				values.put("Id", p.uuid.toString());
				values.put("SettingsId", s.ID.toString());
				values.put("Key", p.key);
				values.put("Value", p.value);
				db.insert("Properties", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			// endTransaction commits or rolls back, whichever way the try block ended, before the
			// handle is closed.
			db.endTransaction();
			db.close();
		}
	}
	//Delete settings
	public void deleteSettings(HostSettings s) {
		SQLiteDatabase db = getWritableDatabase();
		// The host's Properties rows go with it by the cascade, which SQLite runs only with
		// foreign keys on.
		db.setForeignKeyConstraintsEnabled(true);
		db.delete("Settings", "ID = ?", new String[] { s.ID.toString() });
		db.close();
	}
	@Override
	protected void finalize() throws Throwable {
		try {
			close();
		} finally {
			super.finalize();
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh installs get the version-8 layout directly with every column readSettings reads,
		// and onUpgrade does not run.
		db.execSQL("CREATE TABLE Settings (ID TEXT PRIMARY KEY, Title TEXT, Type INT, HostName TEXT, UserName TEXT, Domain TEXT, Password TEXT, Width INT, Height INT, Orientation INT, ColorBits INT, DisableZoom BOOLEAN, CertThumbprint BLOB, RequireTLS BOOLEAN, HideMenu BOOLEAN)");
		db.execSQL("CREATE TABLE Properties (Id TEXT PRIMARY KEY, SettingsId TEXT, Key TEXT, Value TEXT, FOREIGN KEY(SettingsId) REFERENCES Settings(ID) ON DELETE CASCADE)");
	}
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Opening a file newer than version 8 discards all stored hosts and properties and
		// restarts with empty tables.
		db.execSQL("DROP TABLE Settings");
		db.execSQL("DROP TABLE Properties");
		onCreate(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs each step from oldVersion+1 through newVersion in order; upgrading from 5 to 8 runs
		// cases 6, 7 and 8.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			try {
				Log.i("RdpClient", String.format("Upgrading database from version %d to %d", version - 1, version));
				switch (version) {
				case 2:
					db.execSQL("ALTER TABLE Settings RENAME TO Settings_OLD");
					db.execSQL("CREATE TABLE Settings (ID TEXT PRIMARY KEY, Title TEXT, Type INT, HostName TEXT, UserName TEXT, Domain TEXT, Password TEXT, Width INT, Height INT, Orientation INT, ColorBits INT, DisableZoom BOOLEAN, CertThumbprint BLOB, RequireTLS BOOLEAN, HideMenu BOOLEAN)");
					// Copies the old columns across; Domain and every column the old table lacked
					// are left NULL.
					db.execSQL("INSERT INTO Settings (ID, Title, Type, HostName, UserName, Domain, Password, Width, Height, ColorBits) SELECT ID, Title, Type, HostName, UserName, NULL Domain, Password, Width, Height, ColorBits FROM Settings_OLD");
					db.execSQL("DROP TABLE Settings_OLD");
					break;
				case 3:
					db.execSQL("CREATE TABLE Properties (Id TEXT PRIMARY KEY, SettingsId TEXT, Key TEXT, Value TEXT, FOREIGN KEY(SettingsId) REFERENCES Settings(ID) ON DELETE CASCADE)");
					break;
				case 4:
					db.execSQL("ALTER TABLE Settings ADD COLUMN DisableZoom BOOLEAN");
					break;
				case 5:
					db.execSQL("ALTER TABLE Settings ADD COLUMN CertThumbprint BLOB");
					break;
				case 6:
					db.execSQL("ALTER TABLE Settings ADD COLUMN RequireTLS BOOLEAN");
					break;
				case 7:
					db.execSQL("ALTER TABLE Settings ADD COLUMN Orientation INT");
					break;
				case 8:
					db.execSQL("ALTER TABLE Settings ADD COLUMN HideMenu BOOLEAN");
					break;
				}
			} catch (Throwable e) {
				Log.e("RdpClient", e.toString());
			}
		}
	}
}
