package ca.belrono.remoterlib;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

// A title/value row shown by the certificate viewer
class SettingRow extends LinearLayout {
	// the owning viewer
	final CertificateViewer owner;
	// Title text
	private TextView titleView;
	// Value text
	private TextView valueView;
	// constructor
	public SettingRow(CertificateViewer owner, Context context) {
		// Builds an empty row; the views are added only by the other constructor.
		super(context);
		this.owner = owner;
	}
	// Builds a row with an optional bold title followed by the value
	public SettingRow(CertificateViewer owner, String title, String value, boolean makeRich) {
		this(owner, owner.context);
		setOrientation(HORIZONTAL);
		// With a title: a fixed-width bold label, then the value. Without one: the value alone,
		// indented like a title.
		if (title != null) {
			titleView = createTitleView(title);
			addView(titleView);
			valueView = createValueView(value, makeRich);
			addView(valueView);
		} else {
			valueView = createIndentedValueView(value, makeRich);
			addView(valueView);
		}
	}
	// Creates the bold title view
	private TextView createTitleView(String title) {
		TextView view = new TextView(owner.context);
		view.setPadding(owner.padding * 2, 0, 0, 0);
		view.setText(title);
		view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// owner.labelWidth gives every title the same width, so values line up in one column.
		view.setWidth(owner.labelWidth);
		return view;
	}
	// Creates the value view, optionally rendering HTML
	private TextView createValueView(String value, boolean makeRich) {
		TextView view = new TextView(owner.context);
		// makeRich parses value as HTML markup; otherwise it is shown as plain text.
		if (makeRich)
			view.setText(Html.fromHtml(value));
		else
			view.setText(value);
		return view;
	}
	// Creates an indented value view for rows without a title
	private TextView createIndentedValueView(String value, boolean makeRich) {
		TextView view = createValueView(value, makeRich);
		view.setPadding(owner.padding * 2, 0, 0, 0);
		return view;
	}
	// Sets the text color of the title view and value view
	public void applyTextColor(int color) {
		// Views that were never created are skipped, so on a row from the two-argument constructor
		// nothing changes.
		if (titleView != null)
			titleView.setTextColor(color);
		if (valueView != null)
			valueView.setTextColor(color);
	}
}
