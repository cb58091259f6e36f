/*
 * Button handler that records the rating choice through RatingPrompt, opens a view intent for a
 * market URI built from the package name, and then dismisses its dialog.
 */
package ca.belrono.remoter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

// Updates the rating preferences and opens the app's store page
final class RateClickListener implements View.OnClickListener {

	final SharedPreferences.Editor editor;
	final Context context;
	final AlertDialog dialog;

	RateClickListener(SharedPreferences.Editor editor, Context context, AlertDialog dialog) {
		this.editor = editor;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (editor != null) {
			RatingPrompt.markPromptHandled(editor);
			RatingPrompt.disablePrompt(editor);
			RatingPrompt.markRatedInStore(editor);
		}
		// If no installed app handles the market scheme, the exception is only printed, and the
		// click still goes on to dismiss the dialog.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
											 Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
