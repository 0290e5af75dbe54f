package com.zenlerix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zenlerix.R;

/**
 * Draws a horizontally stretchable bar background from three bitmaps. The left cap is drawn at
 * natural size at x 0, the right cap at natural size so that it ends at width, and the middle
 * bitmap is stretched across the gap between them. All three are drawn from the top edge, and the
 * span comes from the width field rather than getBounds.
 */
public class ProgressBarBackgroundDrawable extends Drawable {

    private Bitmap bgLeft, bgMiddle, bgRight;
    private Paint paint = new Paint();
    /**
     * Span in pixels covered by the drawing; it stays 720 until setWidth is called.
     */
    private int width = 720;

    public ProgressBarBackgroundDrawable(Context context) {
        bgLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.counter_bg_left);
        bgMiddle = BitmapFactory.decodeResource(context.getResources(), R.drawable.counter_bg_middle);
        bgRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.counter_bg_right);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bgLeft, 0, 0, paint);
        Rect rectMiddle = new Rect(0, 0, bgMiddle.getWidth(), bgMiddle.getHeight());
        // With a 20-pixel left cap, a 20-pixel right cap and width 720, the middle fills x 20 to
        // 700, at the middle bitmap's own height.
        Rect rectDest = new Rect(bgLeft.getWidth(), 0, width - bgRight.getWidth(), bgMiddle.getHeight());
        canvas.drawBitmap(bgMiddle, rectMiddle, rectDest, paint);
        canvas.drawBitmap(bgRight, width - bgRight.getWidth(), 0, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only alpha reaches the paint; setColorFilter ignores its argument.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }
}
