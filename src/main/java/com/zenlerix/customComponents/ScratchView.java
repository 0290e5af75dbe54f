/*
 * Draws the picture and, over it, the cover with the scratched places cut out. Those places are
 * kept as opaque pixels in mFillCache. Touches stamp discs along the finger's path into
 * mFillCache. Each draw repaints the cover into bmpForCanvas and erases those pixels with a
 * DST_OUT paint. Once the share of non-transparent mFillCache pixels reaches
 * limitToDrawInPercents, touches stop scratching and the listener is asked to make the hint blink.
 * The caller must set the public bitmaps and canvas before startBitmap is set.
 */
package com.zenlerix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The question's picture under a cover that the player scratches away, up to a share of the cover
 */
public class ScratchView extends View {

    public Bitmap startBitmap;      // the question's picture
    public Bitmap bmpForCanvas;     // picture sized: the cover with the scratched places cleared
    public Canvas c;
    public Bitmap tmpBitmap;        // the cover
    public Bitmap mFillCache;       // cover sized: the scratched places, to clear them and measure their share
    public Canvas mFillCanvas;
    public int limitToDrawInPercents;
    public OnScratchCallback listener;
    public boolean drawAll;

    private final Paint clearPaint = new Paint();
    private float scratchWidth;
    private float lastX, lastY;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT keeps the destination only where the source is transparent, so each opaque
        // scratched pixel drawn with this paint erases the cover beneath it.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setScratchWidth(float width) {
        scratchWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startBitmap == null) {
            return;
        }
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(startBitmap, null, bounds, null);
        if (!drawAll) {
            Rect picture = new Rect(0, 0, bmpForCanvas.getWidth(), bmpForCanvas.getHeight());
            // The cover is repainted whole on every draw and then cut again. mFillCache is
            // stretched over the whole cover, so the two only need the same proportions.
            c.drawBitmap(tmpBitmap, null, picture, null);
            c.drawBitmap(mFillCache, null, picture, clearPaint);
            canvas.drawBitmap(bmpForCanvas, null, bounds, null);
        }
    }

    /**
     * @return the share of the cover scratched away, in percents
     */
    public float getScratchedPercent() {
        int width = mFillCache.getWidth(), height = mFillCache.getHeight();
        int[] pixels = new int[width * height];
        mFillCache.getPixels(pixels, 0, width, 0, 0, width, height);
        int scratched = 0;
        for (int pixel : pixels) {
            // Any non-zero ARGB value counts. scratchTo writes opaque black, so every stamped
            // pixel counts. For example, a 200 by 100 cache with 5000 stamped pixels gives 5000 *
            // 100 / 20000 = 25.
            if (pixel != 0) {
                scratched++;
            }
        }
        return scratched * 100f / pixels.length;
    }

    // marks as scratched the round places of the scratch width along the stroke from the last touch
    private void scratchTo(float x, float y) {
        // Maps view coordinates to cache pixels. A 300-wide cache on a 600-wide view gives 0.5, so
        // a scratch width of 40 gives radius 10; the radius is never below 1.
        float scale = (float) mFillCache.getWidth() / getWidth();
        float radius = Math.max(1, scratchWidth / 2 * scale);
        float dx = (x - lastX) * scale, dy = (y - lastY) * scale;
        // Discs are spaced at most one radius apart so a fast stroke leaves no gaps. A 35-pixel
        // move with radius 10 gives ceil(3.5) + 1 = 5 discs. The end point is stamped as the first
        // disc of the next call.
        int steps = (int) Math.ceil(Math.hypot(dx, dy) / radius) + 1;
        for (int step = 0; step < steps; step++) {
            float cx = lastX * scale + dx * step / steps, cy = lastY * scale + dy * step / steps;
            for (int px = (int) Math.max(0, cx - radius); px <= Math.min(mFillCache.getWidth() - 1, cx + radius); px++) {
                for (int py = (int) Math.max(0, cy - radius); py <= Math.min(mFillCache.getHeight() - 1, cy + radius); py++) {
                    if (Math.hypot(px - cx, py - cy) <= radius) {
                        mFillCache.setPixel(px, py, Color.BLACK);
                    }
                }
            }
        }
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawAll || startBitmap == null) {
            // Returning false leaves the touch for views beneath.
            return false;
        }
        // Checked before scratching, so once the limit is reached, further touches are consumed
        // but draw nothing.
        if (getScratchedPercent() >= limitToDrawInPercents) {
            if (listener != null) {
                listener.notifyHintToBlink();
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Restarting from the touch point keeps a new stroke from joining the last one's end;
            // its scratchTo then stamps a single disc, since dx and dy are zero.
            lastX = event.getX();
            lastY = event.getY();
        }
        scratchTo(event.getX(), event.getY());
        invalidate();
        if (listener != null) {
            // Measured again after the stroke, so the listener gets the updated share.
            listener.onScratch(getScratchedPercent(), limitToDrawInPercents);
        }
        return true;
    }

    public interface OnScratchCallback {
        void onScratch(float scratchedPercent, float limitInPercents);

        void notifyHintToBlink();
    }
}
