/*
 * Robolectric tests for SettingsDatabase, all working on the same "SettingsDB" file in the
 * application context. Some tests write that file by hand with raw SQLite, stamp it with a schema
 * version and close it. They then reopen it through SettingsDatabase and check the hosts it
 * returns. The tests cover keeping hosts across upgrades, replacing properties on save, and
 * loading rows whose stored passwords can't be read.
 */
package ca.belrono.remoterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ca.belrono.remoter.MainActivityFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingsDatabaseTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void upgradeFromEveryOlderVersionKeepsTheHosts() {
        // Each pass rebuilds the file at one of schema versions 1 to 7, so any upgrade path that
        // loses the Settings row fails here.
        for (int version = 1; version < 8; version++) {
            // Without the delete, the rows left by the previous pass would stay in the table and
            // make hosts.size() larger than 1.
            context.deleteDatabase("SettingsDB");
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("SettingsDB"), null);
            // Version 1 gets a hand-written Settings table with no Properties table. Version 2
            // gets the current schema with Properties dropped, so the upgrade must create that
            // table in both cases.
            if (version == 1)
                db.execSQL("CREATE TABLE Settings (ID TEXT PRIMARY KEY, Title TEXT, Type INT, HostName TEXT, UserName TEXT, Password TEXT, Width INT, Height INT, ColorBits INT)");
            else
                new SettingsDatabase(context).onCreate(db);
            if (version == 2)
                db.execSQL("DROP TABLE Properties");
            // Password is left out of the insert, so it stays NULL; the assertNull below checks
            // that loading keeps it as null.
            db.execSQL("INSERT INTO Settings (ID, Title, Type, HostName, UserName, Width, Height, ColorBits) VALUES (?, 'Office', 0, 'office.example', 'ann', 1024, 768, 16)",
                    new Object[] { "6f1c5a56-8d0b-4a3e-9f43-6d2f0a3c1b11" });
            // The stored version is what lets SettingsDatabase see the file as older when it
            // reopens it. Closing first releases the file before it is reopened.
            db.setVersion(version);
            db.close();

            SettingsDatabase settings = new SettingsDatabase(context);
            List hosts = settings.getAllSettings();
            // The message names the version, so a failure shows which upgrade path broke.
            assertEquals("from version " + version, 1, hosts.size());
            HostSettings host = (HostSettings) hosts.get(0);
            assertEquals("office.example", host.hostName);
            assertEquals("ann", host.username);
            assertEquals(1024, host.width);
            assertNull(host.password);
            // the properties table exists after the upgrade
            host.Properties.putValue("BluetoothSerial", "00:11:22:33:44:55");
            // Saving and reloading a property only works if the properties table exists after the
            // upgrade.
            settings.saveSettings(host);
            assertEquals(Collections.singletonList("00:11:22:33:44:55"),
                    settings.loadSettings(host.ID).Properties.valuesFor("BluetoothSerial"));
        }
    }

    @Test
    public void savingReplacesTheProperties() {
        SettingsDatabase db = new SettingsDatabase(context);
        HostSettings host = new HostSettings();
        host.hostName = "lab.example";
        host.Properties.putValue("BluetoothSerial", "00:00:00:00:00:01");
        host.Properties.addEntry(new SettingsProperty("Other", "x"));
        db.saveSettings(host);
        // No title was set, so saving fills it from hostName.
        assertEquals("lab.example", host.title);

        HostSettings loaded = db.loadSettings(host.ID);
        loaded.Properties.putValue("BluetoothSerial", "00:00:00:00:00:02");
        loaded.Properties.removeKey("Other");
        // The loaded copy keeps host.ID, so this save must update the existing host. The size
        // check of 1 below rejects a second row.
        db.saveSettings(loaded);

        HostSettings reloaded = db.loadSettings(host.ID);
        assertEquals(Collections.singletonList("00:00:00:00:00:02"), reloaded.Properties.valuesFor("BluetoothSerial"));
        assertEquals(Collections.emptyList(), reloaded.Properties.valuesFor("Other"));
        assertEquals(1, db.getAllSettings().size());
    }

    @Test
    public void passwordsNotInTheEncryptedFormLoadAsNone() {
        context.deleteDatabase("SettingsDB");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("SettingsDB"), null);
        new SettingsDatabase(context).onCreate(db);
        // plain text, empty (both too short once decoded) and not Base64 at all
        for (String password : new String[] { "letmein", "", "let me in!" })
            db.execSQL("INSERT INTO Settings (ID, Title, Type, HostName, UserName, Password, Width) VALUES (?, 'Office', 0, 'office.example', 'ann', ?, 1024)",
                    new Object[] { UUID.randomUUID().toString(), password });
        db.setVersion(7);
        db.close();

        List hosts = new SettingsDatabase(context).getAllSettings();
        // All three rows still load; an unreadable password only turns into null.
        assertEquals(3, hosts.size());
        for (Object host : hosts) {
            assertEquals("ann", ((HostSettings) host).username);
            assertEquals(1024, ((HostSettings) host).width);
            assertNull(((HostSettings) host).password);
        }
        RemoterApp.tipsDismissed = true;
        MainActivityFree main = Robolectric.buildActivity(MainActivityFree.class).setup().get();
        // The activity's list should show the same three hosts.
        assertEquals(3, main.getListView().getCount());
    }
}
