/*
 * Draws four copies of the whole bitmap side by side, each scaled to the canvas height and tinted,
 * with a white line at each right edge. It then pans the strip left at a constant rate until its
 * right end meets the canvas's right edge. updateCanvasSize computes the segment width,
 * rectangles, stroke and speed for the current canvas, and draw only offsets and paints them, so
 * updateCanvasSize must run first. Panning starts at 90% of the appear phase and stops
 * revealEndOffset frames before the end.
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

/**
 * 四个竖条块并排绘制，整体匀速向左平移
 */
public class StripeRevealDecorate extends BitmapAniDrawable {

    private float strokeWidth;
    private Paint fillPaint;
    private Paint strokePaint;
    float segmentWidth;
    private int bitmapWidth, bitmapHeight;

    // 竖直画4条条带
    private RectF[] segments;

    // 四段的颜色
    private int[] segmentColors;

    private float speed = -1;                     // 移动的速率
    private float revealStartFrame;               // 开始移动的帧
    private float revealEndOffset;                // 距结束多少帧时停止移动

    public StripeRevealDecorate(Bitmap bitmap, ShotImage shotImage, int appearFCount, int keepFCount, int disAppearFCount, int bitmapAlpha) {
        super(bitmap, appearFCount, keepFCount, disAppearFCount, bitmapAlpha);
        float alpha = 76.5f;
        segmentColors = new int[]{
                BitmapEffects.withAlpha(Color.parseColor("#f29c9f"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#f39700"), alpha),
                BitmapEffects.withAlpha(Color.parseColor("#84ccc9"), alpha),
                ColorPresets.transparentColor()
        };
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        revealStartFrame = 0.9f * mAppearFrameCount;
        revealEndOffset = 21 * shotImage.getTimeRadio();
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // This is the bitmap's width when scaled to the canvas height with its aspect ratio kept;
        // a 1080×1920 bitmap on a 1920-high canvas gives 1080.
        segmentWidth = bitmapWidth*canvasHeight/bitmapHeight;
        strokeWidth = AnimationMath.scaleHeight(8,canvasWidth);
        strokePaint.setStrokeWidth(strokeWidth);
        //设置左右移动的速率
        speed = (4*segmentWidth - canvasWidth)/(getTotalFrame()-revealStartFrame-revealEndOffset);
        segments = new RectF[4];
        segments[0] = new RectF(0, 0, segmentWidth, canvasHeight);
        segments[1] = new RectF(1 * segmentWidth, 0, 2 * segmentWidth, canvasHeight);
        segments[2] = new RectF(2 * segmentWidth, 0, 3 * segmentWidth, canvasHeight);
        segments[3] = new RectF(3 * segmentWidth, 0, 4 * segmentWidth, canvasHeight);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        super.draw(canvas, paint, frameIndex);
        int totalDuring = mAppearFrameCount+mKeepFrameCount+mDisappearFrameCount;
        // After the appear, keep and disappear frames, nothing beyond super.draw is drawn.
        if(frameIndex>=totalDuring)
            return;

        float offset = 0;
        if(frameIndex<revealStartFrame)
            offset = 0;
        else if(frameIndex>=revealStartFrame && frameIndex<(totalDuring - revealEndOffset)){
            // The +1 moves the strip by one step already on the first panning frame.
            offset = speed*(frameIndex-revealStartFrame+1);
        }else{
            // The offset is clamped to the full travel, which leaves the fourth segment's right
            // edge on the canvas's right edge.
            offset = 4*segmentWidth - canvasWidth;
        }

        canvas.save();
        canvas.translate(-offset,0);
        for (int i = 0; i < 4; i++) {
            // Each segment gets the full bitmap and then its tint from segmentColors, whose four
            // entries match the loop count.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmapWidth, bitmapHeight), segments[i], paint);
            fillPaint.setColor(segmentColors[i]);
            canvas.drawRect(segments[i], fillPaint);
            float lineX = segmentWidth * (i + 1);
            canvas.drawLine(lineX, 0, lineX, canvasHeight, strokePaint);
        }
        canvas.restore();
    }
}
