package com.zenlerix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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
    public Bitmap bmpForCanvas;     // picture sized: the cover with the scratched strokes cleared
    public Canvas c;
    public Bitmap tmpBitmap;        // the cover
    public Bitmap mFillCache;       // cover sized: the scratched strokes, to measure the cleared share
    public Canvas mFillCanvas;
    public int limitToDrawInPercents;
    public OnScratchCallback listener;
    public boolean drawAll;

    private final Path path = new Path();
    private final Paint clearPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.set(fillPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setScratchWidth(float width) {
        fillPaint.setStrokeWidth(width);
        clearPaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startBitmap == null) {
            return;
        }
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(startBitmap, null, bounds, null);
        if (!drawAll) {
            c.drawBitmap(tmpBitmap, null, new Rect(0, 0, bmpForCanvas.getWidth(), bmpForCanvas.getHeight()), null);
            drawStrokes(c, bmpForCanvas, clearPaint);
            canvas.drawBitmap(bmpForCanvas, null, bounds, null);
        }
    }

    private void drawStrokes(Canvas canvas, Bitmap target, Paint paint) {
        canvas.save();
        canvas.scale((float) target.getWidth() / getWidth(), (float) target.getHeight() / getHeight());
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * @return the share of the cover scratched away, in percents
     */
    public float getScratchedPercent() {
        int width = mFillCache.getWidth(), height = mFillCache.getHeight();
        int[] pixels = new int[width * height];
        mFillCache.getPixels(pixels, 0, width, 0, 0, width, height);
        int cleared = 0;
        for (int pixel : pixels) {
            if (pixel != 0) {
                cleared++;
            }
        }
        return cleared * 100f / pixels.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawAll || startBitmap == null) {
            return false;
        }
        if (getScratchedPercent() >= limitToDrawInPercents) {
            if (listener != null) {
                listener.notifyHintToBlink();
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        }
        path.lineTo(event.getX(), event.getY());
        drawStrokes(mFillCanvas, mFillCache, fillPaint);
        invalidate();
        if (listener != null) {
            listener.onScratch(getScratchedPercent(), limitToDrawInPercents);
        }
        return true;
    }

    public interface OnScratchCallback {
        void onScratch(float scratchedPercent, float limitInPercents);

        void notifyHintToBlink();
    }
}
