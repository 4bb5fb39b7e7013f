/*
 * Surface-backed view that captures a hand-drawn signature into an off-screen bitmap. Touch moves
 * draw black line segments into the bitmap and request a redraw, and onDraw copies the bitmap to
 * the screen. surfaceChanged creates the bitmap at the surface size, so until then bitmap is null
 * unless setBitmap supplied one. The modified flag records whether a touch began since it was last
 * cleared, and getBitmap returns the live bitmap field itself.
 */
package com.draterio.mworkorder.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SignatureArea extends SurfaceView implements SurfaceHolder.Callback{

    private Bitmap bitmap = null;
    private float lastX;
    private float lastY;

    private Paint strokePaint;
    private Paint backgroundPaint;
    public boolean enabled = false;
    public boolean modified = false;

    public SignatureArea(Context context) {
        this(context, null);
    }

    public SignatureArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.LTGRAY);

        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(6);

        setWillNotDraw(false);
    }

    public final boolean isUnmodified() {
        return !modified;
    }

    public final void clearModified() {
        modified = false;
    }

    public final void clear() {
        SurfaceHolder holder = getHolder();
        try {
            Canvas canvas = new Canvas(bitmap);
            synchronized (holder) {
                //Clear canvas
                canvas = new Canvas(bitmap);
                // Painting the light gray background over the whole bitmap erases all strokes;
                // modified is left as it was, so callers reset it with clearModified.
                canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(),backgroundPaint);
                postInvalidate();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0,null);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Canvas canvas = null;

        // A down event only records the start point and marks the area modified; drawing begins
        // with the first move, each segment running from the last point to the current one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            modified = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            canvas = new Canvas(bitmap);
            canvas.drawLine(lastX, lastY, event.getX(), event.getY(),strokePaint);
            lastX = event.getX();
            lastY = event.getY();
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The final segment to the lift point is drawn without updating the last point, since
            // the next stroke starts from its own down event.
            canvas = new Canvas(bitmap);
            canvas.drawLine(lastX, lastY, event.getX(), event.getY(),strokePaint);
            postInvalidate();
        }

        return true;
    }

    /**
     * @param bitmap the bitmap to set
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void surfaceCreated(SurfaceHolder arg0) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Bitmap backup = null;

        // An existing drawing is copied before the bitmap is replaced, then stretched to the new
        // size and drawn over the fresh background so a resize keeps the signature.
        if (bitmap != null) {
            backup = bitmap.copy(Config.ARGB_8888, true);
        }

        bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

        Canvas surfaceCanvas = new Canvas(bitmap);
        surfaceCanvas.drawRect(0, 0, width, height,backgroundPaint);

        if (backup != null) {
            Bitmap scaledBackup = Bitmap.createScaledBitmap(backup, width, height, false);
            surfaceCanvas.drawBitmap(scaledBackup, surfaceCanvas.getMatrix(),strokePaint);
        }

        invalidate();
    }

    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

}
