/*
 * Draws a photo caption bar: a dimmed rectangle with a white rounded border, three white diamonds
 * near the left edge, and the caption text. For the first animationFrames frames the bar and
 * border grow from their vertical centre by an accelerate-decelerate factor, the diamonds spread
 * apart and fade in, and the text is cut off where it would overflow the bar. After that every
 * part is drawn at full size. onLayout computes the geometry that both drawing hooks use.
 * onDrawOverlay stores the current bar in barRect, which drawText reads, so text drawing during
 * the animation depends on the overlay having been drawn for that frame.
 */
package com.android.anima.scene.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

public class PhotoDescriptionAdapter extends AniTextDecorate {

    private Paint fillPaint;
    private Paint strokePaint;
    private RectF contentRect, borderRect;
    private PathEraser eraser;
    /**
     * Base length of 28.8 frames; the constructor scales it by the shot's time ratio, so a ratio
     * of 0.5 gives 14.4.
     */
    public float animationFrames = 30 * 0.96f;
    private Paint dimPaint;
    private float markSize;
    /**
     * midY and diamondX stay at -1 until onLayout runs.
     */
    private float midY = -1;
    private float diamondX = -1;
    private float baseOffset; // 上下两个菱形与中间菱形的基础间距
    private AccelerateDecelerateInterpolator interpolator;
    private float strokeWidth; // 边框宽度

    public PhotoDescriptionAdapter(AnimationStep aniDrawable, ShotImage shotImage, ShotImageTextStyle style) {
        super(aniDrawable, shotImage.getPhotoDesc(), style);
        animationFrames = shotImage.getTimeRadio() * animationFrames;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(BitmapEffects.withAlpha(Color.BLACK, 150));
        setDelayFrames(aniDrawable.getAppearFrameCount());
        setVerticalExtra(15);
        setHorizontalExtra(15);

        setHorizontalPadding(60);
        setAlignment(1);

        interpolator = new AccelerateDecelerateInterpolator();
        eraser = new PathEraser(null);
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < animationFrames) {
            // While the bar is no taller than the extra offset, no text is drawn at all.
            if (barRect.height() > getExtraOffset()) {
                int layoutHeight = getLayoutHeight();
                float realY = barRect.top + getExtraOffset();
                canvas.save();
                // The text is taller than the bar shown so far, so the part below the bar is
                // erased after drawing.
                if (barRect.height() < getExtraOffset() + layoutHeight) {
                    // 需要切除文本
                    eraser.beforeDraw(canvas, paint, frameIndex);
                }
                // Shifts the text so its top sits extraOffset below the growing bar's top, instead
                // of at its laid-out position.
                canvas.translate(0, realY - getTextY());
                super.drawText(canvas, paint, frameIndex);
                if (barRect.height() < getExtraOffset() + layoutHeight) {
                    // With bar height 40, extraOffset 15 and layoutHeight 50, the erased band runs
                    // from textY+25 to textY+50, leaving the top 25 pixels of text visible.
                    float realLineOffset = barRect.height() - getExtraOffset();
                    Path path = new Path();
                    path.moveTo(getTextX(), getTextY() + realLineOffset);
                    path.lineTo(canvasWidth, getTextY() + realLineOffset);
                    path.lineTo(canvasWidth, getTextY() + layoutHeight);
                    path.lineTo(getTextX(), getTextY() + layoutHeight);
                    eraser.replacePath(path);
                    eraser.afterDraw(canvas, paint, frameIndex);
                }
                // Undoes the translation and ends the eraser's drawing inside the saved layer.
                canvas.restore();
            }

        } else {
            // After the animation the text is drawn at its laid-out position with no clipping.
            super.drawText(canvas, paint, frameIndex);
        }
    }

    RectF barRect;

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawContent(canvas, paint, frameIndex);

    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawOverlay(canvas, paint, frameIndex);
        if (frameIndex < animationFrames) {
            // The +1 makes the final animated frame reach factor 1, matching the static sizes used
            // afterwards.
            float factor = interpolator.getInterpolation((float) (frameIndex + 1) / animationFrames);
            // The centre diamond reaches full alpha from frame 5 and the outer pair from frame 8;
            // at frame 2 they are 106 and 70.
            drawDiamondsFaded(canvas, (baseOffset + markSize * 2) * factor,
                    frameIndex * 255 / 4.7999997f > 255 ? 255 : frameIndex * 255 / 4.7999997f,
                    frameIndex * 255 / 7.2f > 255 ? 255 : frameIndex * 255 / 7.2f);
            float realHeight = contentRect.height() * factor;
            // Grows the bar symmetrically about the content centre and keeps it in barRect for
            // drawText.
            barRect = new RectF(contentRect.left, contentRect.centerY() - realHeight / 2, contentRect.right, contentRect.centerY() + realHeight / 2);
            canvas.drawRect(barRect, dimPaint);
            realHeight = borderRect.height() * factor;
            RectF realRect = new RectF(borderRect.left, borderRect.centerY() - realHeight / 2,
                    borderRect.right, borderRect.centerY() + realHeight / 2);
            canvas.drawRoundRect(realRect, 2, 2, strokePaint);
        } else {
            drawDiamonds(canvas, baseOffset + markSize * 2);
            canvas.drawRect(contentRect, dimPaint);
            canvas.drawRoundRect(borderRect, 2, 2, strokePaint);
        }
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        contentRect = new RectF(computeLeftX(canvas), computeTopY(canvas),
                computeRightX(canvas), computeBottomY(canvas));
        strokeWidth = getMinSideWidth(3);
        strokePaint.setStrokeWidth(strokeWidth);
        // The border sits half a stroke outside the content, so the stroke, which is centred on
        // the outline, has its inner edge on the content edge.
        borderRect = new RectF(contentRect.left - strokeWidth / 2, contentRect.top - strokeWidth / 2,
                contentRect.right + strokeWidth / 2, contentRect.bottom + strokeWidth / 2);
        midY = (computeBottomY(canvas) + computeTopY(canvas)) / 2.0f;
        diamondX = AnimationMath.scaleHeight(40, canvasWidth);
        markSize = getMinSideWidth(8);
        // With content height 100, stroke 3 and markSize 8, baseOffset is 27.5 and the final
        // interval 43.5; the outer diamond tips then sit at midY ± 51.5, exactly the border's
        // outer edges, since baseOffset + 3*markSize = (stroke + height)/2.
        baseOffset = (strokeWidth + computeBottomY(canvas) - computeTopY(canvas) - 6 * markSize) / 2;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        adjustBottomMargin(false);
    }


    private void drawDiamonds(Canvas canvas, float interval) {
        drawDiamondsFaded(canvas, interval, 255, 255);
    }

    /**
     * alpha1 applies to the centre diamond and alpha2 to the two outer ones, placed interval above
     * and below midY.
     */
    private void drawDiamondsFaded(Canvas canvas, float interval, float alpha1, float alpha2) {
        fillPaint.setAlpha((int) alpha1);
        drawDiamond(canvas, diamondX, midY);
        fillPaint.setAlpha((int) alpha2);
        drawDiamond(canvas, diamondX, midY - interval);
        drawDiamond(canvas, diamondX, midY + interval);
    }

    /**
     * Each diamond is a rhombus with half-diagonals of markSize around the given centre.
     */
    private void drawDiamond(Canvas canvas, float centerX, float centerY) {
        Path path = new Path();
        path.moveTo(centerX, centerY + markSize); // 下顶点
        path.lineTo(centerX - markSize, centerY); // 左顶点
        path.lineTo(centerX, centerY - markSize); // 上顶点
        path.lineTo(centerX + markSize, centerY); // 右顶点
        path.close();
        canvas.drawPath(path, fillPaint);
    }

}
