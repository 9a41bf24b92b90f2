/*
 * Keeps a bitmap sticker's geometry in two forms that must move together: a Matrix that draws the
 * bitmap, and plain rectangles for the frame, handles and hit areas. translateBy shifts all of
 * them by the same amount. scaleAndRotate turns a drag of the rotate handle into one scale step
 * and one rotation step about the base rectangle's center, then lays out the border and handles
 * again. draw paints the bitmap through the matrix and, when showBorder is set, paints the frame
 * on a canvas rotated by the accumulated angle.
 */
package com.syrira.green_video.util.textScene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syrira.green_video.util.textScene.geometry.GeometryUtils;

/**
 * Bitmap sticker that can be moved, scaled and rotated through a matrix.
 */
public class BitmapSticker {

    /**
     * Padding in pixels added on each side of baseRect to form borderRect.
     */
    private final static float DELTA_RANGE = 25.0f;

    //move,rotate scene by px
    public Matrix matrix;
    public RectF baseRect;
    //draw border and buttons
    public RectF borderRect;
    public Bitmap contentBitmap;
    public RectF topLeftHandleRect;
    public RectF bottomRightHandleRect;
    //rotation center is baseRect's center
    public float rotation;
    public RectF rotateHitRect;
    public RectF deleteHitRect;
    boolean showBorder;
    private Paint borderPaint;
    private Rect srcRect;
    private static Bitmap deleteIcon;
    private static Bitmap rotateIcon;

    /**
     * Width of baseRect at the first scaleAndRotate call; later scale steps are measured against
     * it to keep the lower limit. Zero means it has not been captured yet.
     */
    private float initialWidth;

    private void expandBorder() {
        borderRect.left -= DELTA_RANGE;
        borderRect.right += DELTA_RANGE;
        borderRect.top -= DELTA_RANGE;
        borderRect.bottom += DELTA_RANGE;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(contentBitmap, matrix, null);
        if (showBorder) {
            canvas.save();
            // borderRect stays axis-aligned, so the canvas is rotated by the accumulated angle to
            // draw the frame and both icons around the rotated bitmap.
            canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
            canvas.drawRoundRect(borderRect, 10f, 10f, borderPaint);
            canvas.drawBitmap(deleteIcon, srcRect, topLeftHandleRect, null);
            canvas.drawBitmap(rotateIcon, srcRect, bottomRightHandleRect, null);
            canvas.restore();
        }
    }

    public void translateBy(float dx, float dy) {
        // The matrix and every rectangle get the same offset, so the drawn bitmap and the hit
        // areas stay aligned.
        matrix.postTranslate(dx, dy);
        baseRect.offset(dx, dy);
        borderRect.offset(dx, dy);
        topLeftHandleRect.offset(dx, dy);
        bottomRightHandleRect.offset(dx, dy);
        rotateHitRect.offset(dx, dy);
        deleteHitRect.offset(dx, dy);
    }

    public void scaleAndRotate(float dx, float dy) {
        //求出中心点、假设旋转后的矩形中心点
        float rotateCenterX = baseRect.centerX();
        float rotateCenterY = baseRect.centerY();

        float oldX = rotateHitRect.centerX();
        float oldY = rotateHitRect.centerY();

//求出旋转前后，点到中心点的距离
        float deltaX = oldX - rotateCenterX;
        float deltaY = oldY - rotateCenterY;

        float curDeltaX = oldX + dx - rotateCenterX;
        float curDeltaY = oldY + dy - rotateCenterY;

        float length1 = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        float length2 = (float) Math.sqrt(curDeltaX * curDeltaX + curDeltaY * curDeltaY);

        //scale
        float deltaLength = length2 / length1;
        if (initialWidth == 0) {
            initialWidth = baseRect.width();
        }
        float realWidth = baseRect.width() * deltaLength;
        // Example: initialWidth 200, current width 40 and ratio 0.7 give 28/200 = 0.14, which is
        // below 0.15, so the whole step is dropped and neither scale nor rotation changes.
        float scale = realWidth / initialWidth;
        if (scale < 0.15f) {
            return;
        }
        matrix.postScale(deltaLength, deltaLength, baseRect.centerX(), baseRect.centerY());
        GeometryUtils.scaleRect(baseRect, deltaLength);
        borderRect.set(baseRect);
        expandBorder();
        // Handle and hit rectangles are placed with their top-left corners 30px outside the
        // border's corners, before the rotation below is applied.
        bottomRightHandleRect.offsetTo(borderRect.right - 30, borderRect.bottom - 30);
        topLeftHandleRect.offsetTo(borderRect.left - 30, borderRect.top - 30);
        rotateHitRect.offsetTo(borderRect.right - 30, borderRect.bottom - 30);
        deleteHitRect.offsetTo(borderRect.left - 30, borderRect.top - 30);

//计算cos值防止越界
        double cosValue = (deltaX * curDeltaX + deltaY * curDeltaY) / (length1 * length2);
        // Float rounding can push the cosine just past ±1, and acos returns NaN there.
        if (cosValue > 1) {
            cosValue = 1;
        }
        if (cosValue < -1) {
            cosValue = -1;
        }
//determine rotate direction
        int direction = deltaX * curDeltaY - curDeltaX * deltaY > 0 ? 1 : -1;
        float angle = (float) Math.toDegrees(Math.acos(cosValue)) * direction;

        rotation += angle;
        matrix.postRotate(angle, baseRect.centerX(), baseRect.centerY());
        // The hit rectangles were just reset to unrotated positions, so they are given the total
        // rotation, not only this step's angle.
        GeometryUtils.rotateRect(rotateHitRect, baseRect.centerX(), baseRect.centerY(), rotation);
        GeometryUtils.rotateRect(deleteHitRect, baseRect.centerX(), baseRect.centerY(), rotation);
    }
}
