/*
 * Button handler that records a remind-later choice through three RatingPrompt calls. Unlike the
 * never-ask handler, it calls neither disablePrompt nor markAlreadyRated.
 */
package ca.belrono.remoter;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

// Updates the rating preferences so the prompt comes back later
final class RemindLaterClickListener implements View.OnClickListener {

	final SharedPreferences.Editor editor;
	final AlertDialog dialog;

	RemindLaterClickListener(SharedPreferences.Editor editor, AlertDialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A null editor skips the preference calls, and the dialog is dismissed either way.
		if (editor != null) {
			RatingPrompt.markPromptHandled(editor);
			RatingPrompt.resetLaunchCounter(editor);
			RatingPrompt.markRemindLater(editor);
		}
		dialog.dismiss();
	}
}
