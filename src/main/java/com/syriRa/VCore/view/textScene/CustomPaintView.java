/*
 * Keeps an off-screen bitmap the size of the view, made at its first non-zero size, and draws
 * finger strokes into it as red 12-pixel lines with round caps and joins. onDraw copies that
 * bitmap to the screen, and reset wipes it. getPaintBit returns the same live bitmap, which is
 * null before the view is first sized.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A layer the user draws on with a finger; getPaintBit gives the drawing as a bitmap.
 */
public class CustomPaintView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap paintBit;
    private Canvas paintCanvas;

    public CustomPaintView(Context context) {
        this(context, null);
    }

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is made once. Later size changes keep the first bitmap and its strokes.
        if (w > 0 && h > 0 && paintBit == null) {
            paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBit);
        }
    }

    public Bitmap getPaintBit() {
        return paintBit;
    }

    public void reset() {
        if (paintCanvas != null) {
            // CLEAR sets every pixel to transparent, where a plain transparent fill would leave
            // the pixels unchanged.
            paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a fresh path, so earlier strokes live only in the bitmap.
                path.reset();
                path.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                if (paintCanvas != null) {
                    // The whole path so far is redrawn over its earlier copies on each move, so
                    // the bitmap holds the stroke as it grows.
                    paintCanvas.drawPath(path, paint);
                }
                invalidate();
                return true;
            default:
                // A lift and other actions go to the base class, and the finished stroke is
                // already in the bitmap.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBit != null) {
            // A null paint copies the bitmap's pixels unchanged.
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }
}
