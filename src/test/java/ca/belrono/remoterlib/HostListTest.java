/*
 * Robolectric tests of the host list on the free edition's main screen and of the shortcut picker,
 * with stored results checked through SettingsDatabase. Hosts are saved straight into the database
 * before launch, and the activity is driven through menu items, long-press context menus, dialogs
 * and key events. Rows exist only after the ListView is measured and laid out, so row lays it out
 * at a fixed 480x800 first. Started sessions are read from the shadow as intents whose data is an
 * rdp URI. Tips are dismissed up front so their dialog never covers the dialogs under test.
 */
package ca.belrono.remoterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ca.belrono.remoter.MainActivityFree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostListTest {

    MainActivityFree activity;

    @Before
    public void noTips() {
        RemoterApp.tipsDismissed = true;
    }

    /**
     * Runs posted main-looper work so that dialogs and list updates are in place before the
     * checks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests later compare against the returned object's ID, so they rely on saveSettings to set
     * it.
     */
    static HostSettings saveHost(String title, String hostName) {
        HostSettings settings = new HostSettings();
        settings.title = title;
        settings.hostName = hostName;
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        db.saveSettings(settings);
        db.close();
        return settings;
    }

    /**
     * Reads every stored host afresh, so checks see what was written rather than the adapter's
     * copies; callers cast the items to HostSettings.
     */
    static List allHosts() {
        return new SettingsDatabase(RuntimeEnvironment.getApplication()).getAllSettings();
    }

    void launch() {
        activity = Robolectric.buildActivity(MainActivityFree.class).setup().get();
        idle();
    }

    /**
     * A ListView creates its children only during layout, so the list is measured and laid out at
     * 480x800 before the child is taken. The child index equals the position only while every row
     * fits and none is scrolled off.
     */
    View row(int position) {
        ListView list = activity.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // The URI of the session that the activity started, or null
    String startedUri() {
        // Consumes the next started intent, so each call sees a later start; any intent found must
        // target RdpActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null)
            return null;
        assertEquals(RdpActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getDataString();
    }

    // Long press on the row, then the context menu item with the given title
    void contextMenu(int position, int titleId) {
        // performLongClick returns true only if something handled it; the context menu is then
        // read as the latest dialog, whose list holds the item titles.
        assertTrue(row(position).performLongClick());
        AlertDialog menu = latestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).toString().equals(activity.getString(titleId))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        throw new AssertionError("no context menu item " + activity.getString(titleId));
    }

    static void type(View layout, int id, String text) {
        ((EditText) layout.findViewById(id)).setText(text);
    }

    static String text(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsSavedHosts() {
        saveHost("Office", "office.example");
        saveHost("Lab", "lab.example");
        launch();
        assertEquals(2, activity.getListView().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewWelcome).getVisibility());
        View first = row(0);
        HostSettings host = (HostSettings) first.getTag();
        assertEquals(host.title, text(first, R.id.tvTitle));
        assertTrue(text(first, R.id.tvDetails).contains(host.hostName));
    }

    @Test
    public void quickConnectByEnterAndByButton() {
        launch();
        EditText box = activity.findViewById(R.id.tbHostName);
        // Surrounding spaces are trimmed and the port is kept in the URI.
        box.setText("  myhost:3390 ");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("rdp://myhost:3390", startedUri());

        box.setText("other");
        activity.findViewById(R.id.btnConnect).performClick();
        assertEquals("rdp://other", startedUri());

        // Blank text starts nothing, whether by button or by Enter, so no intent is left to read.
        box.setText("   ");
        activity.findViewById(R.id.btnConnect).performClick();
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(startedUri());
    }

    @Test
    public void newHostIsSavedWithEncryptedPassword() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.mnuNewHost);
        AlertDialog dialog = latestDialog();
        type(dialog.getWindow().getDecorView(), R.id.host_title, "Office");
        type(dialog.getWindow().getDecorView(), R.id.host_address, "office.example");
        type(dialog.getWindow().getDecorView(), R.id.host_username, "ann");
        type(dialog.getWindow().getDecorView(), R.id.host_domain, "CORP");
        type(dialog.getWindow().getDecorView(), R.id.host_password, "s3cret!");
        ((Spinner) dialog.findViewById(R.id.colors_dropdown)).setSelection(1);
        // Position 1 of the colours spinner, chosen above, is expected to come back as 24 bits.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The new host appears in the list and the welcome view is hidden.
        assertEquals(1, activity.getListView().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewWelcome).getVisibility());
        HostSettings saved = (HostSettings) allHosts().get(0);
        assertEquals("Office", saved.title);
        assertEquals("office.example", saved.hostName);
        assertEquals("ann", saved.username);
        assertEquals("CORP", saved.domain);
        assertEquals("s3cret!", saved.password);
        assertEquals(24, saved.colorBits);
        // Reads the raw column: the loaded host gives back the typed password, but the stored text
        // must not contain it.
        Cursor cursor = new SettingsDatabase(activity).getReadableDatabase()
                .rawQuery("SELECT Password FROM Settings", null);
        assertTrue(cursor.moveToNext());
        assertFalse(cursor.getString(0).contains("s3cret!"));
        cursor.close();
    }

    @Test
    public void customResolutionIsCheckedAndReplacesTheEntry() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.mnuNewHost);
        AlertDialog hostDialog = latestDialog();
        Spinner resolutions = hostDialog.findViewById(R.id.resolution_dropdown);
        int custom = -1;
        // The custom entry is the Resolution whose width is -1; selecting it opens a second
        // dialog.
        for (int i = 0; i < resolutions.getCount(); i++)
            if (((Resolution) resolutions.getItemAtPosition(i)).width == -1)
                custom = i;
        resolutions.setSelection(custom);
        AlertDialog dialog = latestDialog();
        // The custom resolution dialog is a new dialog, not the host dialog.
        assertNotEquals(hostDialog, dialog);
        View layout = dialog.getWindow().getDecorView();

        // 100x700 is rejected with the unsupported-resolution toast, and the dialog stays open.
        type(layout, R.id.display_width, "100");
        type(layout, R.id.display_height, "700");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.unsupported_resolution), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A width that is not a number is reported in a toast that names the text typed.
        type(layout, R.id.display_width, "wide");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wide"));
        assertTrue(dialog.isShowing());

        // With a valid width and orientation 2, the dialog closes and the custom entry at the same
        // position is replaced by the chosen Resolution, which the host dialog then saves.
        type(layout, R.id.display_width, "1000");
        ((Spinner) layout.findViewById(R.id.orientation_spinner)).setSelection(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(new Resolution(1000, 700, 2), resolutions.getItemAtPosition(custom));

        hostDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        HostSettings saved = (HostSettings) allHosts().get(0);
        assertEquals(1000, saved.width);
        assertEquals(700, saved.height);
        assertEquals(2, saved.orientation);
    }

    @Test
    public void advancedSettingsStoreAndRemoveBluetoothSerial() {
        // The shadow adapter is given one bonded device named Printer, so the advanced dialog has
        // a device to offer.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        saveHost("Office", "office.example");
        launch();

        // Two rounds on the same host: the first picks the bonded device at position 1, the second
        // picks the disabled choice at 0. Each round checks that the dropdown opens on the
        // previously stored choice.
        for (int choice = 1; choice >= 0; choice--) {
            contextMenu(0, R.string.host_edit);
            AlertDialog hostDialog = latestDialog();
            hostDialog.findViewById(R.id.button_advanced).performClick();
            AlertDialog advanced = latestDialog();
            Spinner serial = advanced.findViewById(R.id.serial_dropdown);
            // Bonded devices are listed as their name followed by their address in parentheses.
            assertEquals("Printer (00:11:22:33:44:55)", serial.getItemAtPosition(1).toString());
            assertEquals(choice == 1 ? 0 : 1, serial.getSelectedItemPosition());
            serial.setSelection(choice);
            advanced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            hostDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            HostSettings saved = (HostSettings) allHosts().get(0);
            // The host is reloaded by ID before its properties are read.
            saved = new SettingsDatabase(activity).loadSettings(saved.ID);
            // Choosing the device stores its address under BluetoothSerial; choosing none leaves
            // no value under that key.
            assertEquals(choice == 1 ? Collections.singletonList("00:11:22:33:44:55") : Collections.emptyList(),
                    saved.Properties.valuesFor("BluetoothSerial"));
        }

        // a device without Bluetooth lists only the disabled choice
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        contextMenu(0, R.string.host_edit);
        latestDialog().findViewById(R.id.button_advanced).performClick();
        assertEquals(1, ((Spinner) latestDialog().findViewById(R.id.serial_dropdown)).getCount());
    }

    @Test
    public void editFillsTheDialogAndUpdatesTheHost() {
        HostSettings host = saveHost("Office", "office.example");
        launch();
        contextMenu(0, R.string.host_edit);
        AlertDialog dialog = latestDialog();
        View layout = dialog.getWindow().getDecorView();
        assertEquals("Office", text(layout, R.id.host_title));
        assertEquals("office.example", text(layout, R.id.host_address));
        type(layout, R.id.host_title, "Home");
        // Saving an edit updates the same host: one host, the same ID, and the new title in both
        // the database and the list row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        List hosts = allHosts();
        assertEquals(1, hosts.size());
        assertEquals(host.ID, ((HostSettings) hosts.get(0)).ID);
        assertEquals("Home", ((HostSettings) hosts.get(0)).title);
        assertEquals("Home", text(row(0), R.id.tvTitle));
    }

    @Test
    public void deleteRemovesTheHostAndBringsWelcomeBack() {
        saveHost("Office", "office.example");
        saveHost("Lab", "lab.example");
        launch();
        // Deleting the second row leaves one host and the welcome view hidden; deleting the last
        // one makes the welcome view visible again.
        contextMenu(1, R.string.host_delete);
        assertEquals(1, activity.getListView().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewWelcome).getVisibility());
        contextMenu(0, R.string.host_delete);
        assertEquals(0, activity.getListView().getCount());
        assertEquals(0, allHosts().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWelcome).getVisibility());
    }

    @Test
    public void tappingSavedHostConnectsByDatabaseId() {
        HostSettings host = saveHost("Office", "office.example");
        launch();
        // A click on the row view and an item click on the list both start the session; the URI
        // carries the database ID as the dbid query parameter.
        row(0).performClick();
        assertEquals("rdp://office.example/?dbid=" + host.ID, startedUri());
        activity.getListView().performItemClick(row(0), 0, 0);
        assertEquals("rdp://office.example/?dbid=" + host.ID, startedUri());
    }

    @Test
    public void shortcutOpensTheChosenHost() {
        HostSettings host = saveHost("Office", "office.example");
        ShortcutActivity shortcuts = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // The shortcut picker's list is the first child of the content view; it is laid out so
        // that its rows exist.
        ListView hosts = (ListView) ((ViewGroup) shortcuts.findViewById(android.R.id.content)).getChildAt(0);
        hosts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        hosts.layout(0, 0, 480, 800);
        hosts.getChildAt(0).performClick();

        // Picking a host finishes with RESULT_OK and a shortcut named after the host, whose intent
        // opens RdpActivity with the same dbid URI as a tap in the list.
        assertTrue(shortcuts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shortcuts).getResultCode());
        Intent result = shadowOf(shortcuts).getResultIntent();
        assertEquals("Office", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(RdpActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("rdp://office.example/?dbid=" + host.ID, launch.getDataString());
    }
}
