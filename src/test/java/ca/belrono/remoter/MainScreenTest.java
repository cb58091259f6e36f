/*
 * Robolectric tests of the free edition's main screen: the empty host list with its welcome and
 * quick-connect views, the tips dialogs and how dismissing them is remembered, and the About
 * screen. Each test launches MainActivityFree fully set up. RemoterApp.tipsDismissed is a static
 * flag, so it is reset before each test, and tests that want no tip in the way set it themselves.
 * Dialogs are read after idling the main looper, so that posted work has run.
 */
package ca.belrono.remoter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ca.belrono.remoterlib.AboutActivity;
import ca.belrono.remoterlib.RemoterApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ca.belrono.remoterlib.R;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Static state outlives a test in the same JVM, so every test starts as a fresh process with
     * the tips not yet dismissed.
     */
    @Before
    public void freshProcess() {
        RemoterApp.tipsDismissed = false;
    }

    static MainActivityFree launch() {
        return Robolectric.buildActivity(MainActivityFree.class).setup().get();
    }

    /**
     * Runs pending main-looper work first, because dialogs may be shown from posted tasks; yields
     * null when no dialog was shown.
     */
    static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so that any dialog the click posts exists before it is read.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsHostListWithWelcomeAndQuickConnect() {
        RemoterApp.tipsDismissed = true;
        MainActivityFree activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof RemoterApp);
        assertEquals(0, activity.getListView().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWelcome).getVisibility());
        assertNotNull(activity.findViewById(R.id.tbHostName));
        assertNotNull(activity.findViewById(R.id.btnConnect));
    }

    @Test
    public void tipsStepThroughAndDontShowKeepsThemOff() {
        MainActivityFree activity = launch();
        AlertDialog tip = latestDialog();
        assertEquals(activity.getString(R.string.keyboard_shortcut), shadowOf(tip).getTitle());
        assertNotNull(tip.findViewById(R.id.gesture_image));

        // Neutral steps to the next tip: keyboard shortcut, then pan and zoom, then right click,
        // where Neutral is hidden as the last step.
        click(tip, AlertDialog.BUTTON_NEUTRAL);
        tip = latestDialog();
        assertEquals(activity.getString(R.string.pan_and_zoom), shadowOf(tip).getTitle());
        click(tip, AlertDialog.BUTTON_NEUTRAL);
        tip = latestDialog();
        assertEquals(activity.getString(R.string.right_click), shadowOf(tip).getTitle());
        assertEquals(View.GONE, tip.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        // Positive dismisses the tips and sets the flag at once.
        click(tip, AlertDialog.BUTTON_POSITIVE);
        assertTrue(RemoterApp.tipsDismissed);
        // a new process reads the stored choice
        RemoterApp.tipsDismissed = false;
        ShadowDialog.reset();
        launch();
        assertNull(latestDialog());
        assertTrue(RemoterApp.tipsDismissed);
    }

    @Test
    public void closeHidesTipsForTheProcessOnlyAndMenuShowsThem() {
        MainActivityFree activity = launch();
        // Negative also sets the flag, but only for this process: once the flag is cleared, a new
        // launch shows the tips again.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(RemoterApp.tipsDismissed);
        RemoterApp.tipsDismissed = false;
        ShadowDialog.reset();
        launch();
        assertNotNull(latestDialog());

        ShadowDialog.reset();
        // The menu item opens the first tip again even after the tips were closed.
        shadowOf(activity).clickMenuItem(R.id.mnuShowTips);
        assertEquals(activity.getString(R.string.keyboard_shortcut), shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void aboutShowsVersionAndLicence() {
        RemoterApp.tipsDismissed = true;
        MainActivityFree main = launch();
        shadowOf(main).clickMenuItem(R.id.mnuAbout);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tvVersionLabel)).getText().toString());
        // Clicks the first Button found in the About window before the licence text is read.
        findButton((ViewGroup) about.getWindow().getDecorView()).performClick();
        String licence = ((TextView) about.findViewById(R.id.tvApache)).getText().toString();
        assertTrue(licence.contains("Apache License"));
        assertTrue(licence.contains("END OF TERMS AND CONDITIONS"));
    }

    /**
     * Depth-first search through nested groups that returns the first Button in child order, or
     * null when there is none.
     */
    static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button)
                return (Button) child;
            Button found = child instanceof ViewGroup ? findButton((ViewGroup) child) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
