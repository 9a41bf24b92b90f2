/*
 * Draws one photo as a framed print. A white rectangle fills the frame, and the photo is cropped
 * to the inner area's aspect ratio and drawn inset by the border on every side.
 */
package com.android.anima.effect2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.utils.AreaUtils;

public class PolaroidFrame {
    private Bitmap bitmap;
    /**
     * Outer frame width in pixels, while target holds the outer height; compareState compares
     * them, and CollageEffect reads them through getCurrent and getTarget.
     */
    private int current;
    private int target = -1;
    private int border;

    // 1: wider than tall, 2: taller than wide, 0: square
    public int compareState() {
        if(current > target) {
            return 1;
        }else if(current < target) {
            return 2;
        }else {
            return 0;
        }
    }

    private int innerWidth = target, innerHeight = -1;

    public PolaroidFrame(Bitmap image, int width, int height, int b) {
        this.bitmap = image;
        this.current = width;
        this.target = height;
        border = b;
        // The inner picture area; for example, a 400x500 frame with border 22 leaves 356x456.
        innerWidth = width - 2 * b;
        innerHeight = height - 2 * b;
    }

    public int getTarget() {
        return target;
    }

    public int getCurrent() {
        return current;
    }

    private void drawPhoto(Canvas canvas, Rect frameRect, Paint paint) {
        float ratio = 1.0f * innerWidth / innerHeight;
        // Cropping the source to the inner ratio keeps the photo from being distorted when it is
        // stretched into the inner rectangle.
        Rect src = AreaUtils.getInCenter(bitmap, ratio);
        Rect dst = new Rect(frameRect.left + border, frameRect.top + border, frameRect.right - border, frameRect.bottom - border);
        RectF _dst = new RectF(dst.left, dst.top, dst.right, dst.bottom);

        canvas.drawBitmap(bitmap, src, _dst, paint);

    }

    private void drawWhiteBackground(Canvas canvas, Rect frameRect, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(Color.WHITE);
        canvas.drawRect(frameRect, paint);
        // Putting the old colour back leaves the shared paint as the caller set it.
        paint.setColor(oldColor);
    }

    public void drawFrame(Canvas canvas, Rect frameRect, Paint paint) {
        drawWhiteBackground(canvas, frameRect, paint);
        drawPhoto(canvas, frameRect, paint);
    }

}
