/*
 * Sets the layer's paint alpha and canvas transform each frame from its TileTimings segment. A
 * translucent small tile waits on the left, slides with deceleration to the right, and returns to
 * the centre while growing to full opacity. It then holds, shrinks back to the left, holds again
 * and fades out. beforeDraw saves the canvas and applies the transform; afterDraw resets alpha to
 * 255 and restores, so the two always pair around the layer's drawing. initOnce derives every size
 * and position from the canvas; those fields are zero until it runs.
 */
package com.android.anima.scene.shot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * Moves, scales and fades the layer through the segments defined in TileTimings.
 */
public class TileSlideAdapter
        extends AniDecorateAdapter
{
    private float[] radii;
    private LinearInterpolator linearInterpolator;
    private DecelerateInterpolator decelerateInterpolator;
    private float centerY;
    private float midY;
    private float scale;
    private float scaleTop;
    private float radius;
    /**
     * This only changes whether segment 0 draws the proxy adapter.
     */
    private boolean reversed = false;

    private float sideSize, topOffset, slideDistance, topBlock, bottomBlock;
    public float maxAlpha = 148f;
    private Paint paint;

    public TileSlideAdapter(AnimationStep originAnimation)
    {
        super(originAnimation);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        linearInterpolator = new LinearInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    public TileSlideAdapter setReversed(boolean flag)
    {
        reversed = flag;
        return this;
    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int timeMillis)
    {
        paint.setAlpha(255);
        canvas.restore();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int timeMillis)
    {
        canvas.save();
        int segment = TileTimings.segmentIndexAt(timeMillis);
        int timeStart = TileTimings.sumSpansBefore(segment);
        int timeRange = TileTimings.spanLength(segment);
        // The local scale shadows the field, which is why the field is reached as
        // TileSlideAdapter.this.scale.
        float alpha = 255f, yPos = 0f, zPos = .0f, scale = 1f;

        switch (segment)
        {
        case 0: // 小圖
            alpha = maxAlpha;
            scale = TileSlideAdapter.this.scale;
            zPos = -slideDistance;
            // yPos is an offset from the canvas centre because scaling is about the centre, so
            // translating by centerY - h/2 puts the scaled tile's middle at centerY.
            yPos = centerY - canvasHeight / 2f;
            break;
        case 1: // 小圖減速橫移
        {
            // The +1 lets the last frame of a segment reach progress 1. With the default spans,
            // frame 108, the last of segment 1, gives 19/19.
            float progress = (timeMillis - timeStart + 1) / (float)timeRange;
            progress = decelerateInterpolator.getInterpolation(progress);


            alpha = maxAlpha;
            scale = TileSlideAdapter.this.scale;
            zPos = -slideDistance + 2f * slideDistance * progress;
            yPos = centerY - canvasHeight / 2f;
            break;
        }
        case 2: // 小圖
            scale = TileSlideAdapter.this.scale;
            alpha = maxAlpha;
            yPos = centerY - canvasHeight / 2f;
            zPos = slideDistance;
            break;
        case 3: // 小圖 --> 中圖
        {
            float progress = (timeMillis - timeStart + 1) / (float)timeRange;
            progress = linearInterpolator.getInterpolation(progress);
            alpha = maxAlpha;
            scale = TileSlideAdapter.this.scale;
            // x eases from slideDistance to 0 and y from centerY to midY. Scale goes from scale to
            // scaleTop and alpha from maxAlpha to 255, all on the same linear progress.
            zPos = slideDistance * (1f - progress);
            yPos = centerY - canvasHeight / 2f + (midY - centerY) * progress;
            scale += (scaleTop - scale) * progress;
            alpha += (255f - alpha) * progress;
            break;
        }
        case 4: // 中圖
            alpha = 255f;
            scale = TileSlideAdapter.this.scaleTop;
            yPos = midY - canvasHeight / 2f;
            break;
        case 5: // 中圖 --> 小圖
        {
            float progress = (timeMillis - timeStart + 1) / (float)timeRange;
            progress = linearInterpolator.getInterpolation(progress);
            alpha = 255f + (maxAlpha - 255f) * progress;
            scale = scaleTop + (TileSlideAdapter.this.scale - scaleTop) * progress;
            yPos = midY - canvasHeight / 2f + (centerY - midY) * progress;
            zPos = -slideDistance * progress;
            break;
        }
        case 6:// 小圖
            alpha = maxAlpha;
            scale = TileSlideAdapter.this.scale;
            zPos = -slideDistance;
            yPos = centerY - canvasHeight / 2f;
            break;
        case 7: // 小圖淡出
        {
            float progress = (timeMillis - timeStart + 1) / (float)timeRange;
            progress = linearInterpolator.getInterpolation(progress);
            // segmentIndexAt returns 7 for every frame past the table's end, so progress keeps
            // growing there. This clamp keeps the tile invisible.
            alpha = maxAlpha * (1f - progress);
            if (alpha < 0f)
            {
                alpha = 0f;
            }
            scale = TileSlideAdapter.this.scale;
            zPos = -slideDistance;
            yPos = centerY - canvasHeight / 2f;
            break;
        }
        default:
            alpha = 0f;
            scale = TileSlideAdapter.this.scale;
            zPos = -slideDistance;
            yPos = centerY - canvasHeight / 2f;
        }
        paint.setAlpha((int)alpha);
        canvas.translate(zPos, yPos);
        canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
    }

    @Override
    protected void initOnce(Canvas canvas)
    {
        super.initOnce(canvas);

        radii = new float[8];
        radius = getRealHeight(10f);
        for (int i = 0; i < 8; i++)
        {
            radii[i] = radius;
        }
        topOffset = getRealHeight(60f);
        sideSize = getMaxSideWidth(70f);
        float scaleHeight = canvasHeight - topOffset - sideSize;
        // scaleTop fits the tile between topOffset and the sideSize band at the bottom, and midY
        // is the middle of that space.
        scaleTop = scaleHeight / canvasHeight;
        midY = topOffset + scaleHeight / 2f;
        topBlock = getRealHeight(130f);
        bottomBlock = getRealHeight(130f);
        // On a non-square canvas, the small-tile band moves by half of midY's offset from the
        // centre. topBlock and bottomBlock change by opposite amounts, so scale stays the same and
        // only centerY shifts, by deltaY.
        if (canvasHeight != canvasWidth)
        {
            float deltaY = (midY - canvasHeight / 2f) / 2f;
            topBlock += deltaY;
            bottomBlock -= deltaY;
        }
        // 有效區
        scaleHeight = canvasHeight - topBlock - bottomBlock;
        scale = scaleHeight / canvasHeight;
        centerY = topBlock + scaleHeight / 2f;

        float scaleWidth = canvasWidth - scale * canvasWidth;
        // Shifting by half the width freed by scaling puts the small tile's edge at the canvas
        // edge. The extra getRealHeight(50) pushes it past the edge.
        slideDistance = getRealHeight(50f) + scaleWidth / 2f;
    }

    @Override
    public boolean isDrawProxyAdapter(int timeMillis)
    {
        int segmentIndex = TileTimings.segmentIndexAt(timeMillis);
        // In segment 0 the proxy is drawn only when reversed is set; other segments defer to the
        // superclass.
        if (segmentIndex == 0)
        {
            if (reversed)
            {
                return true;
            }
            return false;
        }
        return super.isDrawProxyAdapter(timeMillis);
    }
}
