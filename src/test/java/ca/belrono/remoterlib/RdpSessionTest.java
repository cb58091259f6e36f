package ca.belrono.remoterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ca.belrono.remoter.MainActivityFree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sessions to the stand-in remote host that stubs/rdp-host.sh starts: FreeRDP's shadow server on
 * 127.0.0.1:3389, sharing the X display :42, with the account tester / secret.
 */
@RunWith(RobolectricTestRunner.class)
public class RdpSessionTest {
    /**
     * The X display that xinput and xdotool are pointed at, so they watch the display the server
     * shares; it comes from RDP_DISPLAY when that is set.
     */
    static final String DISPLAY = System.getenv().getOrDefault("RDP_DISPLAY", ":42");
    // X key codes of A, Enter, left Shift and Backspace
    static final int X_KEY_A = 38, X_KEY_ENTER = 36, X_KEY_SHIFT = 50, X_KEY_BACKSPACE = 22;

    /**
     * The Robolectric application, used to look up strings and to reach the shadows of its
     * services, notifications and started or stopped services.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each session that open() saw, at most once, so that closeSessions can close and join every
     * one even when a test fails midway.
     */
    final List<RdpSession> sessions = new ArrayList<>();
    /**
     * The controller of the latest activity built by open(); tests use it to pause, resume or
     * recreate that activity.
     */
    ActivityController<RdpActivity> controller;
    /**
     * Set only by tests that watch host input; closeSessions destroys its xinput process when it
     * is set.
     */
    HostEvents events;

    @Before
    public void noTips() {
        // Set before every test, so every activity a test builds starts with the tips flag already
        // dismissed.
        RemoterApp.tipsDismissed = true;
    }

    @After
    public void closeSessions() throws Exception {
        // Closes sessions still running, then waits up to 10 seconds for each session thread, so
        // no session outlives its test and holds the server for the next one.
        for (RdpSession session : sessions) {
            if (!session.isFinished())
                session.close();
            if (session.thread != null)
                session.thread.join(10000);
        }
        // Runs what the closing sessions posted to the main looper before the next test starts.
        idle();
        if (events != null)
            events.process.destroy();
    }

    /**
     * Runs the tasks queued on the main looper at this moment; the test thread stands in for the
     * UI thread here.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper, as the UI thread does, until the session's threads bring the condition
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition gets 20 seconds in all; it is tested first, so a condition that already
        // holds returns without idling, and otherwise each round fails with "timed out" once past
        // the deadline, runs the looper, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the newest dialog is a showing AlertDialog whose title equals the string
     * resource, then returns that dialog; an older dialog with the right title is never found once
     * a newer one shows.
     */
    AlertDialog awaitDialog(int titleId) throws InterruptedException {
        String title = app.getString(titleId);
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Saves a host at 1024 x 768 and 24 bits with the given credentials; passing null for both
     * leaves the session to ask for them. The returned object is what open() turns into the
     * activity's data URI.
     */
    static HostSettings saveHost(String username, String password) {
        HostSettings settings = new HostSettings();
        settings.title = "Test host";
        settings.hostName = "127.0.0.1";
        settings.username = username;
        settings.password = password;
        settings.width = 1024;
        settings.height = 768;
        settings.colorBits = 24;
        SettingsDatabase db = new SettingsDatabase(RuntimeEnvironment.getApplication());
        db.saveSettings(settings);
        db.close();
        return settings;
    }

    /**
     * setup() takes the activity through create, start and resume. The contains check matters
     * because the service hands back the same session for the same host, as
     * sessionSurvivesRotationAndShowsInTheHostList asserts, and a duplicate entry would close and
     * join it twice.
     */
    RdpActivity open(HostSettings settings) {
        controller = Robolectric.buildActivity(RdpActivity.class,
                new Intent(app, RdpActivity.class).setData(settings.getUri())).setup();
        RdpActivity activity = controller.get();
        if (activity.connection != null && !sessions.contains(activity.connection))
            sessions.add(activity.connection);
        return activity;
    }

    /**
     * With always set, the first CheckBox found in the dialog's views is ticked before the
     * positive button, which makes the session keep the thumbprint; idle() then runs the click's
     * follow-up on the main looper.
     */
    void acceptCertificate(boolean always) throws InterruptedException {
        AlertDialog dialog = awaitDialog(R.string.certificate_viewer_title);
        if (always)
            findCheckBox((ViewGroup) dialog.getWindow().getDecorView()).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Fills in tester / secret and the save choice, then confirms; callers await the connection
     * afterwards, so no idle() is needed here.
     */
    void enterCredentials(boolean save) throws InterruptedException {
        AlertDialog credentials = awaitDialog(R.string.auth_required_notice);
        ((EditText) credentials.findViewById(R.id.host_username)).setText("tester");
        ((EditText) credentials.findViewById(R.id.host_password)).setText("secret");
        ((CheckBox) credentials.findViewById(R.id.cbSaveCredentials)).setChecked(save);
        credentials.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    // Quick connect: the host name alone, as the host list's box starts it
    RdpActivity quickConnect(boolean alwaysTrust, boolean save) throws InterruptedException {
        // Only the host name is set, so there is no saved entry and no username, and the session
        // asks for the certificate and then for credentials, in that order.
        HostSettings quick = new HostSettings();
        quick.hostName = "127.0.0.1";
        RdpActivity activity = open(quick);
        acceptCertificate(alwaysTrust);
        enterCredentials(save);
        await(activity.connection::isConnected);
        return activity;
    }

    /**
     * Depth-first search that returns the first CheckBox in child order, or null when the tree has
     * none.
     */
    static CheckBox findCheckBox(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            CheckBox found = child instanceof CheckBox ? (CheckBox) child
                    : child instanceof ViewGroup ? findCheckBox((ViewGroup) child) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    // A saved host with its credentials, connected
    RdpActivity connect() throws InterruptedException {
        // The saved host already has tester / secret, so only the certificate prompt appears,
        // answered without always trusting.
        RdpActivity activity = open(saveHost("tester", "secret"));
        acceptCertificate(false);
        await(activity.connection::isConnected);
        return activity;
    }

    // Opens the session menu from the given view and picks the item with the given title
    void sessionMenu(RdpActivity activity, View from, int titleId) throws InterruptedException {
        // A null view opens the context menu on the surface; otherwise the given view is clicked,
        // as the on-screen menu button is.
        if (from == null)
            activity.openContextMenu(activity.surfaceView);
        else
            from.performClick();
        idle();
        // The menu shows as the latest AlertDialog; its items are compared by text with the
        // resource string, and the first match is clicked with position and id both i.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).toString().equals(app.getString(titleId))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        throw new AssertionError("no menu item " + app.getString(titleId));
    }

    // Input events that reach the host's display, as xinput reports them
    static final class HostEvents {
        /**
         * The xinput process, destroyed by closeSessions through the events field.
         */
        final Process process;
        /**
         * StringBuffer because the reader thread appends while the test thread searches and
         * deletes; its methods are synchronized.
         */
        final StringBuffer seen = new StringBuffer();

        HostEvents() throws Exception {
            // test-xi2 --root prints XInput2 events, raw events included, for the whole display;
            // stderr is merged so every line lands in seen.
            ProcessBuilder builder = new ProcessBuilder("xinput", "test-xi2", "--root").redirectErrorStream(true);
            builder.environment().put("DISPLAY", DISPLAY);
            process = builder.start();
            Thread reader = new Thread(() -> {
                try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    // Lines are trimmed so the pattern in await can rely on each field starting a
                    // line.
                    for (String line; (line = lines.readLine()) != null;)
                        seen.append(line.trim()).append('\n');
                } catch (IOException e) {
                    // the process ended
                }
            });
            // A daemon thread does not keep the JVM alive; the loop ends when the process is
            // destroyed and its stream closes.
            reader.setDaemon(true);
            reader.start();
            // xinput lists the devices, then starts listening
            RdpSessionTest.await(() -> seen.indexOf("Virtual core keyboard") >= 0);
            Thread.sleep(200);
        }

        // Waits for the raw event (e.g. RawKeyPress) with the key code or button, then forgets it and what came before, and returns them
        String await(String event, int detail) throws InterruptedException {
            // For RawKeyPress and 38 the pattern needs a line ending in "(RawKeyPress)", an
            // optional "device: ..." line, then exactly "detail: 38"; the trailing newline keeps
            // 38 from matching 380.
            Matcher matcher = Pattern.compile("\\(" + event + "\\)\n(device: [^\n]*\n)?detail: " + detail + "\n").matcher(seen);
            // reset(seen) makes each poll search the buffer as it has grown since the last one,
            // from its start.
            RdpSessionTest.await(() -> matcher.reset(seen).find());
            // Deleting up to the match means a second await for the same event needs a new
            // occurrence, and the returned text is everything that arrived before it.
            String before = seen.substring(0, matcher.end());
            seen.delete(0, matcher.end());
            return before;
        }
    }

    /**
     * xdotool prints a line starting "x:<n> y:<n> "; all output is read before waitFor so the
     * process cannot block on a full pipe.
     */
    static String mouseLocation() throws Exception {
        ProcessBuilder builder = new ProcessBuilder("xdotool", "getmouselocation");
        builder.environment().put("DISPLAY", DISPLAY);
        Process process = builder.start();
        String location = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return location;
    }

    /**
     * xy holds x, y pairs, one pointer per pair with ids 0, 1, ...; six values give three
     * pointers, and an odd last value is dropped by the integer division.
     */
    static MotionEvent motion(int action, int source, int buttons, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            // Only a scroll event carries AXIS_VSCROLL 1, one wheel step up; every other action
            // gets 0.
            coords[i].setAxisValue(MotionEvent.AXIS_VSCROLL, action == MotionEvent.ACTION_SCROLL ? 1 : 0);
        }
        long now = SystemClock.uptimeMillis();
        // Arguments after the coordinates: meta state 0, the given button state, x and y precision
        // 1, device id 0, edge flags 0, the given source and flags 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, buttons, 1, 1, 0, 0, source, 0);
    }

    /**
     * A single touchscreen pointer, sent straight to the view without going through the window.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(motion(action, InputDevice.SOURCE_TOUCHSCREEN, 0, x, y));
    }

    /**
     * No repeat, meta state or device id; the scan code is passed through, as inputReachesTheHost
     * does with 30 for A.
     */
    static KeyEvent key(int action, int keyCode, int scanCode) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, keyCode, 0, 0, 0, scanCode);
    }

    @Test
    public void alwaysTrustKeepsTheThumbprintForTheNextSession() throws Exception {
        // A saved host whose certificate is always trusted on the first connection.
        HostSettings host = saveHost("tester", "secret");
        RdpActivity activity = open(host);
        acceptCertificate(true);
        await(activity.connection::isConnected);
        // The thumbprint stored in the database must be 20 bytes long.
        byte[] thumbprint = new SettingsDatabase(app).loadSettings(host.ID).certThumbprint;
        assertEquals(20, thumbprint.length);

        // The second open must not get the old session back from the service, so the test waits
        // until the service no longer holds one for this host.
        activity.connection.close();
        await(() -> ConnectionService.getConnection(host, false) == null);
        // Clearing the dialog record makes the final null check see only dialogs from the second
        // session, which must connect without a certificate prompt.
        ShadowDialog.reset();
        RdpActivity next = open(host);
        assertTrue(next.connection != activity.connection);
        await(next.connection::isConnected);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreadableCertificateIsToldAndStillPrompted() throws Exception {
        // answer is a one-element array so the lambda can store the callback's result.
        RdpActivity activity = connect();
        int[] answer = {0};
        // a thread without a looper asks, as the native client's certificate callback does
        Thread asking = new Thread(() -> answer[0] = ((RdpConnection) activity.connection).VerifyCertificate(new byte[] {1, 2, 3}, "CN=host", 0));
        asking.start();
        AlertDialog dialog = awaitDialog(R.string.certificate_viewer_title);
        // Three bytes cannot be read as a certificate: the toast says so, yet the prompt still
        // shows, and rejecting it returns -1 to the waiting thread.
        assertEquals(app.getString(R.string.cert_parse_failed), ShadowToast.getTextOfLatestToast());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        asking.join(10000);
        assertEquals(-1, answer[0]);
    }

    @Test
    public void credentialsPromptConnectsAndTheHostsScreenArrives() throws Exception {
        // Null credentials make the session ask for them; enterCredentials(true) must write tester
        // / secret back to the saved entry.
        HostSettings host = saveHost(null, null);
        RdpActivity activity = open(host);
        acceptCertificate(false);
        enterCredentials(true);

        RdpSession session = activity.connection;
        await(session::isConnected);
        // the host's root window is white
        await(() -> session.pixels[300 * 1024 + 500] == 0xFFFFFFFF);
        HostSettings saved = new SettingsDatabase(app).loadSettings(host.ID);
        assertEquals("tester", saved.username);
        assertEquals("secret", saved.password);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with the host ID as tag and id 0, titled with the host's
        // title.
        await(() -> shadowOf(notifications).getNotification(host.ID.toString(), 0) != null);
        assertEquals(String.format(app.getString(R.string.connected_to_host), "Test host"),
                shadowOf(shadowOf(notifications).getNotification(host.ID.toString(), 0)).getContentTitle());

        // the end of the session takes the notification away
        sessionMenu(activity, null, R.string.disconnect);
        assertTrue(activity.isFinishing());
        await(() -> session.isFinished() && shadowOf(notifications).getNotification(host.ID.toString(), 0) == null);
    }

    @Test
    public void quickConnectSavedWithAlwaysTrustKeepsItsScreenAndInput() throws Exception {
        // Trusts always and saves the quick-connect host.
        RdpActivity activity = quickConnect(true, true);
        RdpSession session = activity.connection;
        // The session's size comes from the session, not from the saved entry, which keeps 0 x 0
        // below.
        int width = session.settings.width;
        assertTrue(width > 100 && session.settings.height > 100);
        // the host's root window is white
        await(() -> session.pixels[100 * width + 100] == 0xFFFFFFFF);
        events = new HostEvents();
        // A tap at (60, 30) must reach the host as a release of button 1.
        touch(activity.surfaceView, MotionEvent.ACTION_DOWN, 60, 30);
        touch(activity.surfaceView, MotionEvent.ACTION_UP, 60, 30);
        events.await("RawButtonRelease", 1);

        // Saving a quick connection adds exactly one entry holding the credentials and a 20-byte
        // thumbprint.
        List hosts = new SettingsDatabase(app).getAllSettings();
        assertEquals(1, hosts.size());
        HostSettings saved = (HostSettings) hosts.get(0);
        assertEquals(0, saved.width);
        assertEquals(0, saved.height);
        assertEquals("tester", saved.username);
        assertEquals("secret", saved.password);
        assertEquals(20, saved.certThumbprint.length);
        // the session ends under the key it started with, so the service stops
        sessionMenu(activity, null, R.string.disconnect);
        await(() -> shadowOf(app).getNextStoppedService() != null);
    }

    @Test
    public void quickConnectSessionWhoseHostStopsShowsConnectionLost() throws Exception {
        RdpActivity activity = quickConnect(false, false);
        // A quick connection has no title, so the toast names the host name.
        String lost = String.format(app.getString(R.string.connection_with_host_lost), "127.0.0.1");
        try {
            // Stops the server through its pid file; the finally block starts it again so later
            // tests still have a host.
            bash("kill $(cat target/rdp-host/shadow.pid)");
            await(() -> lost.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(activity.isFinishing());
        } finally {
            bash("bash stubs/rdp-host.sh stop; bash stubs/rdp-host.sh start");
        }
    }

    static void bash(String command) throws Exception {
        // Input comes from /dev/null so the script never waits on the test's stdin; output goes to
        // the test's own output, and the call waits for the command to end.
        new ProcessBuilder("bash", "-c", command).inheritIO().redirectInput(new File("/dev/null")).start().waitFor();
    }

    @Test
    public void wrongPasswordEndsInConnectionFailed() throws Exception {
        // The server rejects the wrong password; the activity finishes on its own, the toast uses
        // the host title, and the session ends.
        RdpActivity activity = open(saveHost("tester", "wrong"));
        acceptCertificate(false);
        await(activity::isFinishing);
        assertEquals(String.format(app.getString(R.string.connection_failed), "Test host"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.connection.isFinished());
    }

    @Test
    public void staleLinkShowsConnectionNotFound() {
        // A random ID has no saved entry, so the activity reports the connection as not found.
        HostSettings missing = new HostSettings();
        missing.hostName = "127.0.0.1";
        missing.ID = UUID.randomUUID();
        // finish() in onCreate ends the activity before it starts
        RdpActivity activity = Robolectric.buildActivity(RdpActivity.class,
                new Intent(app, RdpActivity.class).setData(missing.getUri())).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.connection_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputReachesTheHost() throws Exception {
        RdpActivity activity = connect();
        RdpSession session = activity.connection;
        View surface = activity.surfaceView;
        events = new HostEvents();
        // Host coordinates are view coordinates divided by scale; with scale 0.5 a hover at (50,
        // 20) lands at x:100 y:40.
        float scale = session.scale;

        surface.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE, 0, 50, 20));
        // The trailing space keeps x:10 from also matching a location such as x:100.
        String expected = "x:" + (int) (50 / scale) + " y:" + (int) (20 / scale) + " ";
        await(() -> {
            try {
                return mouseLocation().startsWith(expected);
            } catch (Exception e) {
                // mouseLocation throws checked exceptions, which a BooleanSupplier cannot, so they
                // are rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        });

        // a key, and Enter from the IME, press then release
        activity.onKey(surface, KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 30));
        // Scan code 30 reaches the host as X key code 38, the evdev code plus 8.
        events.await("RawKeyPress", X_KEY_A);
        activity.onKey(surface, KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 30));
        events.await("RawKeyRelease", X_KEY_A);
        activity.inputConnection.commitText("\n", 1);
        events.await("RawKeyPress", X_KEY_ENTER);
        events.await("RawKeyRelease", X_KEY_ENTER);
        // a word that the IME finished stays when it composes the next one: no Backspace before Enter
        activity.inputConnection.setComposingText("ab", 1);
        activity.inputConnection.finishComposingText();
        activity.inputConnection.setComposingText("c", 1);
        activity.inputConnection.commitText("c", 1);
        activity.inputConnection.commitText("\n", 1);
        // The returned text holds every event before this Enter press, so any Backspace the IME
        // path had sent would show there as "detail: 22".
        assertFalse(events.await("RawKeyPress", X_KEY_ENTER).contains("detail: " + X_KEY_BACKSPACE + "\n"));

        // a tap is a left click, a drag holds the left button, a long press is a right click
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 0, 60, 30));
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, InputDevice.SOURCE_TOUCHSCREEN, 0, 60, 30));
        events.await("RawButtonRelease", 1);
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 0, 150, 150));
        // Advancing the looper clock by one second passes the long-press delay while the finger is
        // still down, so button 3 is released before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        events.await("RawButtonRelease", 3);
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, InputDevice.SOURCE_TOUCHSCREEN, 0, 150, 150));
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 0, 200, 100));
        // The drag presses button 1 only once the finger has moved 40 px, and lifting the finger
        // releases it.
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_TOUCHSCREEN, 0, 240, 100));
        events.await("RawButtonPress", 1);
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, InputDevice.SOURCE_TOUCHSCREEN, 0, 240, 100));
        events.await("RawButtonRelease", 1);

        // mouse buttons and the wheel
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_SECONDARY, 80, 80));
        events.await("RawButtonPress", 3);
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, InputDevice.SOURCE_MOUSE, 0, 80, 80));
        events.await("RawButtonRelease", 3);
        // The scroll event carries AXIS_VSCROLL 1, which the host receives as button 4, wheel up.
        surface.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE, 0, 80, 80));
        events.await("RawButtonPress", 4);

        // two fingers moving apart zoom in
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, InputDevice.SOURCE_TOUCHSCREEN, 0, 100, 200));
        // The second pointer goes down at index 1, 100 px from the first; moving them to 200 px
        // apart doubles the scale.
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                InputDevice.SOURCE_TOUCHSCREEN, 0, 100, 200, 200, 200));
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_TOUCHSCREEN, 0, 50, 200, 250, 200));
        assertEquals(2 * scale, session.scale, 0.001);
    }

    @Test
    public void keyboardsAndSessionMenu() throws Exception {
        // a device without a menu key
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        // With no permanent menu key the activity shows its own menu button, which sessionMenu
        // clicks.
        RdpActivity activity = connect();
        idle();
        assertNotNull(activity.menuButton);
        events = new HostEvents();

        // Windows keyboard, docked at the bottom
        sessionMenu(activity, activity.menuButton, R.string.windows_keyboard);
        View keyboard = null;
        for (int i = 0; i < activity.layout.getChildCount(); i++)
            if (activity.layout.getChildAt(i) instanceof VirtualKeyboardView)
                keyboard = activity.layout.getChildAt(i);
        assertNotNull(keyboard);
        // The keyboard is docked when its top margin plus its height equals the layout's height;
        // it is then measured and laid out by hand at those params so touch coordinates fall on
        // its keys.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboard.getLayoutParams();
        assertEquals(activity.layout.getHeight(), params.topMargin + params.height);
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, params.topMargin, params.width, params.topMargin + params.height);
        // the first key of the middle row is A; Shift, first on the row below, stays down for it
        float aX = params.width / 30f, aY = params.height / 2f;
        touch(keyboard, MotionEvent.ACTION_DOWN, aX, aY);
        events.await("RawKeyPress", X_KEY_A);
        touch(keyboard, MotionEvent.ACTION_UP, aX, aY);
        events.await("RawKeyRelease", X_KEY_A);
        // A tap on Shift sends nothing yet; the next key then arrives as Shift press, A press, A
        // release, Shift release.
        touch(keyboard, MotionEvent.ACTION_DOWN, aX, params.height * 0.7f);
        touch(keyboard, MotionEvent.ACTION_UP, aX, params.height * 0.7f);
        touch(keyboard, MotionEvent.ACTION_DOWN, aX, aY);
        touch(keyboard, MotionEvent.ACTION_UP, aX, aY);
        events.await("RawKeyPress", X_KEY_SHIFT);
        events.await("RawKeyPress", X_KEY_A);
        events.await("RawKeyRelease", X_KEY_A);
        events.await("RawKeyRelease", X_KEY_SHIFT);
        // the last key of the bottom row hides the keyboard
        touch(keyboard, MotionEvent.ACTION_DOWN, params.width - 10, params.height * 0.9f);
        touch(keyboard, MotionEvent.ACTION_UP, params.width - 10, params.height * 0.9f);
        assertNull(keyboard.getParent());

        // the keyboard type is kept across pause and resume, and the session goes on
        controller.pause().resume();
        assertEquals(ClientPlatform.Windows, activity.connection.keyboardType);
        assertNull(keyboard.getParent());
        assertTrue(activity.connection.isConnected());

        // three fingers toggle the keyboard, Back closes it
        View surface = activity.surfaceView;
        // A third pointer going down, index 2, with three pointers in all, adds the keyboard back
        // to the layout; Back is consumed and removes it again.
        surface.dispatchTouchEvent(motion(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                InputDevice.SOURCE_TOUCHSCREEN, 0, 10, 10, 50, 10, 90, 10));
        assertSame(activity.layout, keyboard.getParent());
        assertTrue(activity.onKey(surface, KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
        assertNull(keyboard.getParent());

        // Android keyboard: the IME
        sessionMenu(activity, null, R.string.android_keyboard);
        // Choosing the Android keyboard shows the IME, and close_keyboard from the menu button
        // hides it.
        assertTrue(shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        sessionMenu(activity, activity.menuButton, R.string.close_keyboard);
        assertTrue(!shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());

        sessionMenu(activity, activity.menuButton, R.string.disconnect);
        assertTrue(activity.isFinishing());
        await(activity.connection::isFinished);
    }

    @Test
    public void sessionSurvivesRotationAndShowsInTheHostList() throws Exception {
        RdpActivity activity = connect();
        RdpSession session = activity.connection;
        // Recreating the activity, as a rotation does, must hand the new activity the same
        // connected session.
        RdpActivity rotated = controller.recreate().get();
        assertSame(session, rotated.connection);
        assertTrue(session.isConnected());

        // one session per host, kept by the service
        assertSame(session, open(session.settings).connection);
        assertEquals(ConnectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The host list's first row shows the live session in both its status and preview images.
        MainActivityFree main = Robolectric.buildActivity(MainActivityFree.class).setup().get();
        idle();
        View row = main.getListView().getChildAt(0);
        assertSame(session, ((UpdateImage) row.findViewById(R.id.imgStatus)).connection);
        assertSame(session, ((UpdateImage) row.findViewById(R.id.imgPreview)).connection);

        // Closing the last session stops the service.
        session.close();
        await(() -> shadowOf(app).getNextStoppedService() != null);
    }
}
