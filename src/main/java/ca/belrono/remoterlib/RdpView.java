/*
 * Draws the remote session's frame buffer, scaled and offset, together with the pointer bitmap,
 * and passes touch and hover events to a TouchInputHandler. As a RenderListener it is told when a
 * redraw is needed, and it schedules one from any thread through postInvalidate. It asks for a
 * multiline text keyboard but hands out the activity's own input connection.
 */
package ca.belrono.remoterlib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class RdpView extends View implements RenderListener {     
    RdpActivity activity ;
    /**
     * Taken once from activity.connection in the constructor; onDraw tolerates it being null.
     */
    RdpSession session ;
    TouchInputHandler touchHandler ;

    Thread thread = null ;
    volatile boolean running = false ;

    Paint bitmapPaint = new Paint() ;
    Paint textPaint = new Paint() ;
    Paint strokePaint = new Paint() ;
    
    @SuppressLint ("NewApi")
	public RdpView (RdpActivity activity) {
    	super (activity) ;
    	
        this.activity = activity ;
        session = this.activity.connection ;
        
        // Focus makes this view the target for key events and for the keyboard's input connection.
        setFocusable (true) ;
        requestFocus () ;
        setFocusableInTouchMode (true) ;
        
        bitmapPaint.setAntiAlias (true) ;
        bitmapPaint.setFilterBitmap (true) ;

        textPaint.setAntiAlias (true) ;
        // The zoom label is drawn twice: first the black 2 px outline, then the white fill on top,
        // so it stays readable on any picture.
        textPaint.setTextSize (20.f) ;
        textPaint.setColor (Color.WHITE) ;
        textPaint.setTypeface (Typeface.DEFAULT_BOLD) ;
        textPaint.setShadowLayer (4, 0, 0, Color.BLACK) ;
        textPaint.setStyle (Paint.Style.FILL) ;

        strokePaint.setAntiAlias (true) ;
        strokePaint.setTextSize (20.f) ;
        strokePaint.setColor (Color.BLACK) ;
        strokePaint.setStyle (Paint.Style.STROKE) ;
        strokePaint.setStrokeWidth (2.f) ;

        touchHandler = new TouchInputHandler (this, activity) ;


        // Without a background, onDraw's black fill is the only thing painted beneath the frame.
        // setBackground exists only from API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            setBackgroundDrawable (null) ;
        else
            setBackground (null);
    }
    
    @Override
    public void requestRedraw () {
        postInvalidate () ;
    }

    @Override
    public void invalidateRegion (int x, int y, int width, int height) {
        // The whole view is invalidated whatever region is given.
        postInvalidate () ;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return false ;
    }

    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    @Override
    public InputConnection onCreateInputConnection (EditorInfo outAttrs) {
        // No fullscreen extract UI is used, and Enter is not replaced by an editor action, so
        // Enter reaches commitText as a newline.
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_FULLSCREEN ;
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION ;
        outAttrs.inputType |= InputType.TYPE_CLASS_TEXT ;
        outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE ;

        // The input connection is the activity's inputConnection and is not created here.
        return activity.inputConnection ;
    }

    @Override
    protected void onDraw (Canvas canvas) {
        canvas.drawColor (Color.BLACK) ;
        // Read once: the session's thread sets the field to null when the session ends.
        int[] pixels = session != null ? session.pixels : null ;
        
        if (pixels != null && session.isConnected ()) {             
            canvas.save () ;

            // The translate comes after the scale, so the offset is in remote pixels: with scale 2
            // and offset.x of -100, the picture moves 200 screen pixels left.
            canvas.scale (session.scale, session.scale) ;
            canvas.translate (session.offset.x, session.offset.y) ;

            // Reads pixels as rows settings.width ints long and draws them at the origin without
            // alpha.
            canvas.drawBitmap (pixels, 0, session.settings.width, 0, 0, session.settings.width, session.settings.height, false, bitmapPaint) ;
            if (session.pointerBitmap != null)
                canvas.drawBitmap (session.pointerBitmap, session.pointerX - session.hotspotX, session.pointerY - session.hotspotY, bitmapPaint) ;
            
            canvas.restore () ;

            if (touchHandler.zooming) {
                // The percentage is relative to minScale and truncated: scale 1.5 with minScale
                // 0.75 shows "200%".
                canvas.drawText (Integer.toString ((int) (session.scale / session.minScale * 100)) + "%", 0, 20, strokePaint) ;
                canvas.drawText (Integer.toString ((int) (session.scale / session.minScale * 100)) + "%", 0, 20, textPaint) ;
            }
        }
    }

    @Override
    public boolean onGenericMotionEvent (MotionEvent event) {
        return touchHandler.handleHoverEvent (event) ;
    }

    @Override public boolean onTouchEvent (MotionEvent event) {
        return touchHandler.handleTouchEvent (event) ;
    }
}
