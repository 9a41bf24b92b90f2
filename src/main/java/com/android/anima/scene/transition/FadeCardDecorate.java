/*
 * Draws an image inside a padded card with rounded corners, cross-fading between it and an overlay
 * bitmap at the start and end of its visible span. Each frame paints the base bitmap, then the
 * overlay at an alpha that depends on the frame, then a beige fill passed through a PathEraser
 * together with the rounded card path. Card geometry, fade length and the eraser are all set in
 * updateCanvasSize, which must run before draw. The two skip flags, set fluently, turn off the
 * opening or closing fade, and onDestroy recycles the overlay bitmap.
 */
package com.android.anima.scene.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.base.PathEraser;
import com.android.anima.utils.AreaUtils;

/**
 * 圆角卡片展示图片，包含淡入淡出动画
 */
public class FadeCardDecorate extends BitmapAniDrawable {

    private RectF cardRect;

    private Rect bitmapRect;

    /**
     * Extra fraction of the appear frame count that is added into fadeFrames.
     */
    private float ratio = 0.3f;

    Bitmap overlayBitmap;

    private int fadeFrames;// 切换动画总计帧数

    private PathEraser effect;

    private float cornerRadius;

    private Paint fillPaint;

    private LinearInterpolator interpolator;

    private boolean skipAppear;//跳过开始时的渐入

    private boolean skipDisappear;//跳过结束时的渐出

    public FadeCardDecorate(Bitmap bitmap, Bitmap overlayBitmap, int frameDelay, int frameAppear, int frameKeep, int frameDisappear) {
        super(bitmap, frameDelay, frameAppear, frameKeep, frameDisappear);
        this.overlayBitmap = overlayBitmap;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Fill color for the border area that surrounds the card.
        fillPaint.setColor(Color.parseColor("#cfc5bc"));
        interpolator = new LinearInterpolator();
    }

    public FadeCardDecorate setSkipAppear(boolean skipAppear) {
        this.skipAppear = skipAppear;
        return this;
    }

    public FadeCardDecorate setSkipDisappear(boolean skipDisappear) {
        this.skipDisappear = skipDisappear;
        return this;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        super.draw(canvas, paint, frame);
        // The base bitmap is always drawn fully opaque; bitmapRect is a centered crop matching the
        // card's aspect ratio.
        canvas.drawBitmap(bitmap, bitmapRect, cardRect, paint);
        if (frame < getAppearFrameCount() && !skipAppear) {
            // Opening fade: the overlay's alpha falls to zero. With 10 appear frames, frame 0
            // gives progress 0.1 and alpha 229, and frame 9 gives alpha 0.
            float progress = interpolator.getInterpolation((float) (frame + 1) / getAppearFrameCount());
            int alpha = (int) ((1 - progress) * 255);
            paint.setAlpha(alpha);
            canvas.drawBitmap(overlayBitmap, bitmapRect, cardRect, paint);
            // The alpha is reset because the paint is shared with later drawing.
            paint.setAlpha(255);
        } else if (frame >= getKeepFrameCount() - fadeFrames && !skipDisappear) {
            // The closing fade starts fadeFrames before the keep count, and alpha rises at twice
            // the rate and then clamps. With 10 appear frames, fadeFrames is 23. With a keep count
            // of 100, frame 77 gives progress 0.1 and alpha 51, and from frame 81 (progress 0.5)
            // the alpha stays at 255.
            float progress = interpolator.getInterpolation((float) (frame - getKeepFrameCount() + fadeFrames + 1) / getAppearFrameCount());
            int alpha = (int) (progress * 255 * 2);
            if (alpha > 255) {
                alpha = 255;
            }
            paint.setAlpha(alpha);
            canvas.drawBitmap(overlayBitmap, bitmapRect, cardRect, paint);
            paint.setAlpha(255);
        }
        effect.beforeDraw(canvas, paint, frame);
        // The fill covers the whole canvas. The card's rounded path is added to the eraser only
        // after the fill is drawn and before afterDraw.
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, fillPaint);
        Path path = new Path();
        path.addRoundRect(cardRect, cornerRadius, cornerRadius, Path.Direction.CW);
        effect.addErasePath(path);
        effect.afterDraw(canvas, paint, frame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            // The overlay is nulled after recycling so a repeated destroy skips it.
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        // Padding and corner radius are fixed sizes scaled to the canvas, 15 against the longer
        // side and 10 against the shorter side.
        float padding = scaleToLongerSide(15);
        cardRect = new RectF(padding, padding, canvasWidth - padding, canvasHeight - padding);
        bitmapRect = AreaUtils.getInCenter(bitmap, cardRect.width() / cardRect.height());
        if (skipAppear) {
            // fadeFrames is 2.3 times the appear frame count, truncated; for example, 30 appear
            // frames give 69.
            fadeFrames = (int) ((getAppearFrameCount()) * ratio + getAppearFrameCount() * 2);
        } else {
            fadeFrames = (int) ((getAppearFrameCount()) * ratio + getAppearFrameCount() * 2);
        }
        effect = new PathEraser();
        cornerRadius = scaleToShorterSide(10);
    }
}
