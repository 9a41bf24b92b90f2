/*
 * Draws the picture fitted and centred in the view and records the finger's line in picture
 * pixels, using the inverse of the matrix from the last draw. Only mode 1 accepts touches.
 * getCutoutImagePath closes a copy of the line and crops to its bounds inside the picture. It
 * clips to the line and saves the cropped part as a PNG in the cache.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syriRa.VCore.tools.BitmapUtils;

/**
 * Free-hand cut-out (mode 1): the user draws a line around the part of the picture to keep; the
 * line is closed, and the picture inside it, transparent outside, is the cut-out.
 */
public class CutoutViewByPath extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private Bitmap photo;
    private Path path;
    private int mode = 1;

    public CutoutViewByPath(Context context) {
        this(context, null);
    }

    public CutoutViewByPath(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels converted to screen pixels.
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#F50D87"));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Shows the picture and drops any line drawn before. */
    public void setPhoto(String imagePath) {
        // Recycles the previous picture before decoding the next one.
        release();
        photo = BitmapFactory.decodeFile(imagePath);
        path = null;
        invalidate();
    }

    /** The cut-out saved as a PNG in the cache, or null while nothing is drawn around. */
    public String getCutoutImagePath() {
        if (photo == null || path == null) {
            return null;
        }
        // Closing a copy leaves the displayed line open.
        Path closed = new Path(path);
        closed.close();
        RectF bounds = new RectF();
        closed.computeBounds(bounds, true);
        // intersect trims the bounds to the picture and returns false when they do not overlap.
        // Bounds under 1 px are rejected because they would make a zero-size bitmap.
        if (!bounds.intersect(0, 0, photo.getWidth(), photo.getHeight()) || bounds.width() < 1 || bounds.height() < 1) {
            return null;
        }
        // The casts truncate. For example, bounds from 10.6 to 110.2 are 99.6 wide and give a 99
        // px bitmap.
        Bitmap out = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Moves the bounds' top-left corner to (0, 0), so the clip and the picture stay in picture
        // coordinates.
        canvas.translate(-bounds.left, -bounds.top);
        canvas.clipPath(closed);
        canvas.drawBitmap(photo, 0, 0, null);
        String result = BitmapUtils.saveBitmapToCache(out);
        out.recycle();
        return result;
    }

    public void release() {
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
        }
        photo = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (photo == null || mode != 1) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path = new Path();
            path.moveTo(pt[0], pt[1]);
        } else if (path != null) {
            path.lineTo(pt[0], pt[1]);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo == null) {
            return;
        }
        // Recomputed on every draw, so the inverse that touches use follows size changes.
        viewMatrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        viewMatrix.invert(inverse);
        canvas.drawBitmap(photo, viewMatrix, null);
        if (path != null) {
            canvas.save();
            canvas.concat(viewMatrix);
            canvas.drawPath(path, linePaint);
            canvas.restore();
        }
    }
}
