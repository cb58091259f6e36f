package ca.belrono.remoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Asks the user of the free edition to rate the app once it has been launched often enough. What
 * the user answers is kept in the app's preferences.
 */
final class RatingPrompt {

	static final String PREFERENCES = "RatingPrompt";
	static final int LAUNCHES_BEFORE_PROMPT = 5;

	// Counts this launch and shows the rate dialog once the count is reached, unless turned off
	static void show(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (preferences.getBoolean("PromptDisabled", false))
			return;
		int launches = preferences.getInt("LaunchCount", 0) + 1;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("LaunchCount", launches).commit();
		if (launches < LAUNCHES_BEFORE_PROMPT)
			return;

		View layout = activity.getLayoutInflater().inflate(R.layout.rate_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.rating_rate_this_app)
				.setView(layout)
				.create();
		layout.findViewById(R.id.rating_rate).setOnClickListener(new RateClickListener(editor, activity, dialog));
		layout.findViewById(R.id.rating_remind).setOnClickListener(new RemindLaterClickListener(editor, dialog));
		layout.findViewById(R.id.rating_already_rated).setOnClickListener(new NeverAskClickListener(editor, dialog));
		dialog.show();
	}

	static void markPromptHandled(SharedPreferences.Editor editor) {
		editor.putBoolean("PromptHandled", true).commit();
	}

	static void disablePrompt(SharedPreferences.Editor editor) {
		editor.putBoolean("PromptDisabled", true).commit();
	}

	static void resetLaunchCounter(SharedPreferences.Editor editor) {
		editor.putInt("LaunchCount", 0).commit();
	}

	static void markAlreadyRated(SharedPreferences.Editor editor) {
		editor.putBoolean("AlreadyRated", true).commit();
	}

	static void markRatedInStore(SharedPreferences.Editor editor) {
		editor.putBoolean("RatedInStore", true).commit();
	}

	static void markRemindLater(SharedPreferences.Editor editor) {
		editor.putBoolean("RemindLater", true).commit();
	}
}
