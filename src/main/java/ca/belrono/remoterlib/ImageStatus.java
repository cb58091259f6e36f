/*
 * Draws one of two icons centred in the view: the active icon while the session is connected, the
 * idle icon otherwise. Both bitmaps are decoded once into static fields shared by every instance.
 * A session found disconnected is dropped during drawing, so later draws show the idle icon
 * without asking it again.
 */
package ca.belrono.remoterlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ImageStatus extends UpdateImage 
{
	private static Bitmap iconIdle, iconActive;
	
	public ImageStatus(Context context)
	{
		this(context, null);
	}	
	
	public ImageStatus(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (iconIdle == null)
			iconIdle = BitmapFactory.decodeResource(getResources(), R.drawable.computer);
		if (iconActive == null)
			iconActive = BitmapFactory.decodeResource(getResources(), R.drawable.computer_active);		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (connection != null && !connection.isConnected())
			connection = null;
		canvas.drawColor(0);
		Bitmap icon = connection == null ? iconIdle : iconActive;
		canvas.drawBitmap(icon, (this.getWidth() - icon.getWidth()) / 2, (this.getHeight() - icon.getHeight()) / 2, null);			
	}
	
}
