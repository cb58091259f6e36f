package ca.belrono.remoter;

import android.os.Bundle;

import ca.belrono.remoterlib.MainActivity;
import ca.belrono.remoterlib.RemoterApp;

/**
 * Entry activity for the free edition. It adds a rating prompt on top of the shared MainActivity
 * behaviour.
 */
public class MainActivityFree extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, so the activity exists before a prompt dialog is attached to
        // it.
        super.onCreate(savedInstanceState);

        // The free edition may ask the user to rate the app
        if (RemoterApp.consumeFirstLaunch()) {
            // The prompt is only offered when consumeFirstLaunch returns true.
            RatingPrompt.show(this);
        }
    }
}
