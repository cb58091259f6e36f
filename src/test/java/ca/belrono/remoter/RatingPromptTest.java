/*
 * Robolectric tests of the rate dialog across simulated app launches. Each simulated process sets
 * RemoterApp's private static firstLaunch flag back to true by reflection, and the tests rely on
 * that flag for a launch to be counted. A launch returns the dialog only while it is showing. Tips
 * are turned off beforehand, so the rate prompt is the only dialog. Each answer button is judged
 * by whether the prompt ever comes back.
 */
package ca.belrono.remoter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import ca.belrono.remoterlib.RemoterApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    @Before
    public void noTips() {
        RemoterApp.tipsDismissed = true;
    }

    // Launches the app in a new process and returns the rate dialog, or null when none is shown
    static Dialog launchProcess() throws Exception {
        Field firstLaunch = RemoterApp.class.getDeclaredField("firstLaunch");
        firstLaunch.setAccessible(true);
        firstLaunch.setBoolean(null, true);
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivityFree.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * show adds one to LaunchCount and returns while the count is below LAUNCHES_BEFORE_PROMPT:
     * with 5, launches one to four give no dialog and the fifth shows it.
     */
    static Dialog promptAfterEnoughLaunches() throws Exception {
        for (int i = 1; i < RatingPrompt.LAUNCHES_BEFORE_PROMPT; i++)
            assertNull(launchProcess());
        return launchProcess();
    }

    /**
     * Each answer button is expected to close the dialog.
     */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promptOnlyOncePerProcess() throws Exception {
        promptAfterEnoughLaunches();
        ShadowDialog.reset();
        // A second launch without resetting firstLaunch must show no dialog, even though the count
        // is already reached.
        Robolectric.buildActivity(MainActivityFree.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensStorePageAndPromptNeverReturns() throws Exception {
        Dialog dialog = promptAfterEnoughLaunches();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rating_message).getVisibility());
        click(dialog, R.id.rating_rate);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ca.belrono.remoter", store.getDataString());
        // LAUNCHES_BEFORE_PROMPT + 1 further launches, one more than a full cycle, all pass
        // without a prompt.
        for (int i = 0; i <= RatingPrompt.LAUNCHES_BEFORE_PROMPT; i++)
            assertNull(launchProcess());
    }

    @Test
    public void remindLaterBringsPromptBackAfterSameCount() throws Exception {
        click(promptAfterEnoughLaunches(), R.id.rating_remind);
        // After Remind later, the same four silent launches followed by a prompt are expected
        // again.
        assertTrue(promptAfterEnoughLaunches().isShowing());
    }

    @Test
    public void alreadyRatedKeepsPromptAway() throws Exception {
        click(promptAfterEnoughLaunches(), R.id.rating_already_rated);
        for (int i = 0; i <= RatingPrompt.LAUNCHES_BEFORE_PROMPT; i++)
            assertNull(launchProcess());
    }
}
