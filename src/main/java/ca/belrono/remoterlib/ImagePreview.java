/*
 * Draws the current session's screen centred in the view: it asks the session for a bitmap 6
 * pixels smaller than the view each way, leaving a 3-pixel border. Once the session reports it is
 * not connected, the reference is dropped and no bitmap is drawn.
 */
package ca.belrono.remoterlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ImagePreview extends UpdateImage
{
	public ImagePreview(Context context)
	{
		this(context, null);
	}	
	
	public ImagePreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (connection != null && !connection.isConnected())
			connection = null;
		canvas.drawColor(0);
		if (connection != null)
		{
			Bitmap bitmap = connection.getScaledBitmap(this.getWidth() - 6, this.getHeight() - 6);
			if (bitmap != null)
				canvas.drawBitmap(bitmap, (this.getWidth() - bitmap.getWidth()) / 2, (this.getHeight() - bitmap.getHeight()) / 2, null);
		}		
	}
}
