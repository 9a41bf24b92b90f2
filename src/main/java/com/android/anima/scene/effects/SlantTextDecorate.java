/*
 * Draws a caption with white translucent slanted shapes and reveals them left to right during the
 * decorated step's appear frames. On its first call, onDrawOverlay builds an AppearMaskIntercept
 * over the caption box plus the lower band. Each frame, its beforeDraw opens a layer before the
 * shapes are drawn. onDrawContent then draws the text and calls afterDraw, which clears and
 * restores that layer. The overlay call must therefore run first in each frame, because the
 * interceptor is null until it does.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;

public class SlantTextDecorate extends AniTextDecorate {

    /**
     * Reference sizes that AnimationMath scales against the canvas on every overlay draw.
     */
    int slashWidth = 20;
    int slantOffset = 7;
    int bandHeight = 9;
    protected AppearMaskIntercept interceptor;
    protected Paint fillPaint;
    private boolean reversed;

    public SlantTextDecorate(AnimationStep aniDrawable, String text, ShotImageTextStyle shotImageTextStyle) {
        super(aniDrawable, text, shotImageTextStyle);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        setAlignment(1);
        // Text starts 12 frames after the decorated step's appear frames.
        setDelayFrames((int) (aniDrawable.getAppearFrameCount() + 12.0f));
        setHorizontalExtra(40);
        setVerticalExtra(15);
        setBottomMargin(24);
        setAppearFrames(15);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawContent(canvas, paint, frameIndex);
        // Closes the layer opened in onDrawOverlay for this frame.
        interceptor.afterDraw(canvas, paint, frameIndex);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameIndex) {
        float left = computeLeftX(canvas);
        float right = computeRightX(canvas);
        float lt = computeTopY(canvas);
        // top holds the lower edge from computeBottomY, and lt holds the upper edge; the band
        // hangs below top.
        float top = computeBottomY(canvas);
        int dynamicSlashWidth = AnimationMath.scaleY(slashWidth, canvas.getWidth());
        int dynamicSlantOffset = AnimationMath.scaleY(slantOffset, canvas.getWidth());
        int dynamicBandHeight = AnimationMath.scaleX(bandHeight, canvas.getHeight());
        // The mask area comes from the first frame's geometry and is not updated afterwards.
        if (interceptor == null) {
            RectF rectF = new RectF(left, lt, right, top + dynamicBandHeight);
            interceptor = new AppearMaskIntercept(aniDrawable, rectF);
        }
        interceptor.beforeDraw(canvas, paint, frameIndex);

        // 设置大斜角的透明度
        fillPaint.setAlpha(178);
        // Left block whose right edge slants from slash + offset at the top to slash at the
        // bottom.
        Path parallelogram = new Path();
        parallelogram.moveTo(left, lt);
        parallelogram.lineTo(left + dynamicSlashWidth + dynamicSlantOffset, lt);
        parallelogram.lineTo(left + dynamicSlashWidth, top);
        parallelogram.lineTo(left, top);
        parallelogram.close();
        canvas.drawPath(parallelogram, fillPaint);

        // Band under the box, running from left to offset short of right, with its right end 2 px
        // further in at the bottom.
        Path parallelogram2 = new Path();
        parallelogram2.moveTo(left, top);
        parallelogram2.lineTo(right - dynamicSlantOffset, top);
        parallelogram2.lineTo(right - dynamicSlantOffset - 2, top + dynamicBandHeight);
        parallelogram2.lineTo(left, top + dynamicBandHeight);
        parallelogram2.close();
        canvas.drawPath(parallelogram2, fillPaint);

        // 设置小斜角的透明度
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(128);
        // A lighter parallelogram fills the rest of the box and continues the left block's slant.
        Path smallParallelogram = new Path();
        smallParallelogram.moveTo(left + dynamicSlashWidth + dynamicSlantOffset, lt);
        smallParallelogram.lineTo(right, lt);
        smallParallelogram.lineTo(right - dynamicSlantOffset, top);
        smallParallelogram.lineTo(left + dynamicSlashWidth, top);
        smallParallelogram.close();
        canvas.drawPath(smallParallelogram, fillPaint);

    }

    public SlantTextDecorate setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // reversed is read only here, so setReversed matters only if it is called before initOnce
        // runs.
        adjustBottomMargin(reversed);
    }
}
