package ca.belrono.remoterlib;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Menu button floating in the top-right corner of the session screen, for devices without a menu
 * key. A tap opens the session menu; a long press opens it through registerForContextMenu.
 */
public class FloatMenuButton extends ImageView implements View.OnClickListener {
	final RdpActivity activity;

	public FloatMenuButton(RdpActivity activity, int layoutWidth, int layoutHeight) {
		super(activity);
		this.activity = activity;
		setImageResource(R.drawable.float_menu);
		setOnClickListener(this);
		// Sized as the picture, 48x48 dp, with a quarter of that as margin. For example, a
		// 96-pixel button in a layout 1280 wide gets a left margin of 1280 - 96 - 24 = 1160.
		Drawable picture = getDrawable();
		int size = picture.getIntrinsicWidth();
		int margin = size / 4;
		RelativeLayout.LayoutParams lyParams = new RelativeLayout.LayoutParams(size, picture.getIntrinsicHeight());
		lyParams.topMargin = margin;
		lyParams.leftMargin = layoutWidth - size - margin;
		setLayoutParams(lyParams);
	}

	@Override
	public void onClick(View v) {
		activity.openContextMenu(this);
	}
}
