/*
 * Stacks four copies of the bitmap, each scaled to the canvas width, upward from the bottom edge.
 * Three copies get translucent colour washes and the fourth a transparent one, with a white line
 * along the top of each strip. It then scrolls the stack down so that the upper strips come into
 * view. updateCanvasSize computes the strip sizes and scroll speed that draw reads. The scroll
 * waits until 90% of the appear frames, moves at constant speed, and holds its final offset during
 * the last slideTail frames; nothing is drawn after the appear, keep and disappear frames.
 */
package com.android.anima.scene.decorate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.model.ShotImage;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.ColorPresets;

public class StripSlideDecorate extends BitmapAniDrawable {
    private RectF[] stripRects;
    private int[] stripColors = {
            BitmapEffects.withAlpha(Color.parseColor("#f29c9f"),0.3f*255),
            BitmapEffects.withAlpha(Color.parseColor("#f39700"),0.3f*255),
            BitmapEffects.withAlpha(Color.parseColor("#84ccc9"),0.3f*255),
            ColorPresets.transparentColor()};
    private Paint linePaint;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bitmapWidth;
    private int bitmapHeight;
    float stripHeight;
    private float stripGap;

    private float slideSpeed = -1;
    private float slideStart;
    private float slideTail;

    public StripSlideDecorate(Bitmap bitmap, ShotImage shotImage, int appearDuration, int keepDuration,
                              int disappearDuration, int disappearAlpha) {
        super(bitmap,appearDuration,keepDuration,disappearDuration,disappearAlpha);
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        // Reads mAppearFrameCount after the super constructor call, so the slide starts at 90% of
        // the appear phase.
        slideStart = mAppearFrameCount * 0.9f;
        // With a time ratio of 1 this holds the final position for the last 21 frames.
        slideTail =  35f * 0.6f* shotImage.getTimeRadio();
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // 缩放保持宽高比例缩放
        stripHeight = canvasWidth*bitmapHeight/bitmapWidth;
        // The gap is derived from 8 and the canvas height and is used only as the divider line's
        // stroke width.
        stripGap = AnimationMath.scaleWidth(8,canvasHeight);
        linePaint.setStrokeWidth(stripGap);
        // The distance is the part of the four-strip stack that sticks out above the canvas,
        // spread over the frames between slideStart and the tail; for example, strips 540 high on
        // a 1920-high canvas give 2160 - 1920 = 240 pixels.
        slideSpeed = (stripHeight*4 - canvasHeight)/ (getTotalFrame()- slideStart-slideTail);
        // 四个条带的区域，自下而上排列
        stripRects = new RectF[4];
        stripRects[0] = new RectF(0, canvasHeight - stripHeight,canvasWidth,canvasHeight);
        stripRects[1] = new RectF(0, canvasHeight - 2 * stripHeight, canvasWidth, canvasHeight - stripHeight);
        stripRects[2] = new RectF(0, canvasHeight - 3 * stripHeight, canvasWidth, canvasHeight - 2 * stripHeight);
        stripRects[3] = new RectF(0, canvasHeight - 4 * stripHeight, canvasWidth, canvasHeight - 3 * stripHeight);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int animationIndex) {
        super.draw(canvas, paint, animationIndex);
        int endFrame =     mAppearFrameCount + mKeepFrameCount + mDisappearFrameCount;
        if (animationIndex < endFrame) {
            float translateY = 0;
            if ( animationIndex < slideStart) {
                translateY = 0;
            } else if ( animationIndex < endFrame - slideTail ) {
                // A positive Y translation moves the content down, bringing the strips above the
                // canvas into view.
                translateY = slideSpeed * (animationIndex - slideStart + 1 );
            } else {
                // In the tail, the top of the highest strip, at canvasHeight - 4*stripHeight,
                // lands exactly at y = 0.
                translateY = 4 * stripHeight - canvasHeight;
            }
            canvas.save();
            canvas.translate(0, translateY);
            for (int i = 0; i < 4; i++) {
                // The whole bitmap goes into each strip, then the tint and divider line are drawn
                // over it.
                canvas.drawBitmap(bitmap,
                        new Rect(0, 0, bitmapWidth, bitmapHeight),
                        stripRects[i],paint);
                fillPaint.setColor(stripColors[i]);
                canvas.drawRect(stripRects[i], fillPaint);
                canvas.drawLine(0,stripRects[i].top,canvasWidth,stripRects[i].top,linePaint);
            }
            canvas.restore();
        }

    }
}
