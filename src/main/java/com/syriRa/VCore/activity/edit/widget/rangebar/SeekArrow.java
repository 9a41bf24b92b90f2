/*
 * A drag handle that draws itself onto a host view's canvas rather than being a View itself. setup
 * fixes its geometry and loads its bitmaps relative to the track start, so it runs before draw or
 * hitTest. The 0..1 fraction scale, multiplied by baseX, gives the horizontal offset that both of
 * those methods apply. state picks the arrow bitmap when it equals 2 and the placeholder
 * otherwise.
 */
package com.syriRa.VCore.activity.edit.widget.rangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.syriRa.VCore.R;

public class SeekArrow {
    Bitmap arrowBitmap;
    Bitmap placeholderBitmap;
    int baseX;
    int arrowWidth;
    int kind;
    int leftX;
    int rightX;
    float scale = 1;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;



    int rightArrowX;
    int top;
    int bottom;
    int state;
    /**
     * Clamps into 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
     */
    void setScale(float value) {
        if (value < 0)
            value = 0.0f;
        else if (value > 1)
            value = 1.0f;
        this.scale = value;
    }
    boolean hitTest(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // The offset is truncated to int exactly as in draw, so the hit area follows the drawn
        // bitmap.
        final int sx = (int) (baseX * scale);

        if (kind == LEFT) {
            return (x > sx + leftX && x < sx + rightX && y > top && y < bottom);

        } else if (kind == RIGHT) {
            return (x > sx + rightArrowX && x < sx + rightX + arrowBitmap.getWidth() && y > top && y < bottom);
        }

        return false;
    }

    public void draw(Canvas canvas) {
        final int sx = (int) (baseX * scale);
        // Save and restore keep the translation from leaking into later drawing on the host
        // canvas.
        canvas.save();
        canvas.translate(sx, 0);
        if (kind == LEFT) {
            if (state==2) {
                canvas.drawBitmap(arrowBitmap, leftX, top, null);
            }else {
                canvas.drawBitmap(placeholderBitmap, leftX, top, null);
            }
        } else if (kind == RIGHT) {
            if (state==2) {
                canvas.drawBitmap(arrowBitmap, rightArrowX, top, null);
            }else {
                canvas.drawBitmap(placeholderBitmap, rightArrowX, top, null);
            }
        }
        canvas.restore();

    }

    public void setup(int centerX, int centerY, int height, Context context, int trackWidth, int kind) {

        // The hit width is 80% of the height, so a height of 100 gives 80.
        arrowWidth = (int) (height * 0.8f);
        this.kind = kind;
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.arrow_no_pic);
        if (kind == LEFT) {
            leftX = centerX - arrowWidth / 2;
            arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.arrow_left);
        } else if (kind == RIGHT) {
            arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.arrow_right);
            // The right arrow starts one bitmap width further right than a left arrow at the same
            // centre: centerX 50, arrowWidth 80 and a 40px bitmap give 50.
            rightArrowX = centerX - arrowWidth / 2+arrowBitmap.getWidth();
        }
        rightX = centerX + arrowWidth / 2;
        top = centerY - height / 2;
        bottom = centerY + height / 2;
        // Track width in pixels, so scale 1 moves the handle a full track width.
        baseX = trackWidth;
    }

    public void setState(int state) {
        this.state = state;
    }
}
