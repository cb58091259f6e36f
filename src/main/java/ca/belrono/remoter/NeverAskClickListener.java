/*
 * Button handler that runs the shared editor through four RatingPrompt calls in a fixed order,
 * then dismisses the dialog it was built with.
 */
package ca.belrono.remoter;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

// Updates the rating preferences so the prompt is no longer shown
final class NeverAskClickListener implements View.OnClickListener {

	final SharedPreferences.Editor editor;
	final AlertDialog dialog;

	NeverAskClickListener(SharedPreferences.Editor editor, AlertDialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// With a null editor, no preference call is made, but the dialog is still dismissed.
		if (editor != null) {
			RatingPrompt.markPromptHandled(editor);
			RatingPrompt.disablePrompt(editor);
			RatingPrompt.resetLaunchCounter(editor);
			RatingPrompt.markAlreadyRated(editor);
		}
		dialog.dismiss();
	}
}
