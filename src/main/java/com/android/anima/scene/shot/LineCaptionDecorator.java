/*
 * Draws a caption framed by two white horizontal lines: the upper one is split around the canvas
 * centre, where three dots sit, and the lower one spans the full width. onLayout places the dots
 * only after the base layout has set topY. onDrawOverlay then picks one alpha per frame from the
 * TileTimings segment and applies it to the text, the dots and the lines alike.
 */
package com.android.anima.scene.shot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;

public class LineCaptionDecorator extends AniTextDecorate {
    /**
     * Line thickness in the units getRealWidth scales; it is applied to linePaint in initOnce.
     */
    private int strokeWidthDp = 2;
    /**
     * Resting opacity, on the 0-255 scale, that the overlay holds outside the fade segments.
     */
    public float fadeAlpha = 155.0F;

    private Paint fillPaint = new Paint(1);
    private Paint linePaint;
    private float strokeWidth;
    private LinearInterpolator interpolator;
    private float gap;
    /**
     * Three x,y pairs for drawPoints: the canvas centre and the points one gap to its left and
     * right, all on topY.
     */
    float[] pointCoords;

    public LineCaptionDecorator(AnimationStep aniDraw, String caption, ShotImageTextStyle style) {
        super(aniDraw, caption, style);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.WHITE);
        this.linePaint = new Paint(1);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(Color.WHITE);
        setAlignment(2);
        setVerticalCenter(true);
        setVerticalExtra(24);
        setHorizontalExtra(30);
        setHorizontalPadding(0);
        this.interpolator = new LinearInterpolator();
        new DecelerateInterpolator();
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawContent(canvas, paint, frameIndex);
        canvas.drawPoints(pointCoords, this.fillPaint);
        // The top line stops 2 * gap on each side of the centre, leaving a hole around the dots at
        // the centre and at ±gap; on a 1080-wide canvas with a gap of 20 the hole runs from 500 to
        // 580.
        canvas.drawLine(0.0F, topY, canvasWidth / 2.0F - gap * 2.0F, topY, linePaint);
        canvas.drawLine(canvasWidth / 2.0F + gap * 2.0F, topY, canvasWidth, topY, linePaint);
        canvas.drawLine(0.0F, bottomY, canvasWidth, bottomY, linePaint);
        // Returns all three paints to full opacity once this frame's content has been drawn.
        textPaint.setAlpha(255);
        linePaint.setAlpha(255);
        fillPaint.setAlpha(255);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawOverlay(canvas, paint, frameIndex);
        // Alpha by segment: 0, 1, 2 and 6 hold fadeAlpha, 3 rises to 255, 4 stays at 255, 5 falls
        // back to fadeAlpha, 7 fades to 0, and any other index hides the caption.
        int segment = TileTimings.segmentIndexAt(frameIndex);
        int startFrame = TileTimings.sumSpansBefore(segment);
        int spanLength = TileTimings.spanLength(segment);
        float alpha;
        switch (segment) {
            case 0:
            case 1:
            case 2:
            case 6:
                alpha = fadeAlpha;
                break;
            case 3: {
                // The +1 lets the span's last frame reach progress 1. Halfway through the span
                // with fadeAlpha 155, the result is 100 * 0.5 + 155 = 205.
                int localFrame = frameIndex - startFrame + 1;
                float progress = this.interpolator.getInterpolation((float) localFrame / spanLength);
                alpha = (255.0F - fadeAlpha) * progress + fadeAlpha;
                break;
            }
            case 5: {
                int localFrame = frameIndex - startFrame + 1;
                float progress = this.interpolator.getInterpolation((float) localFrame / spanLength);
                // Mirror of segment 3. At progress 0.5 the result is -100 * 0.5 + 255 = 205.
                alpha = (fadeAlpha - 255.0F) * progress + 255.0F;
                break;
            }
            case 7: {
                int localFrame = frameIndex - startFrame + 1;
                float progress = this.interpolator.getInterpolation((float) localFrame / spanLength);
                // At progress 0.5 this gives 77.5, which the int cast below turns into 77.
                alpha = fadeAlpha * (1.0F - progress);
                if (alpha < 0.0F) {
                    alpha = 0.0F;
                }
                break;
            }
            case 4:
                alpha = 255.0F;
                break;
            default:
                alpha = 0.0F;
                break;
        }
        textPaint.setAlpha((int) alpha);
        fillPaint.setAlpha((int) alpha);
        linePaint.setAlpha((int) alpha);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        // Rebuilt on every layout because topY and canvasWidth come from the base class's layout.
        this.pointCoords = new float[6];
        this.pointCoords[0] = canvasWidth / 2.0F;
        this.pointCoords[1] = topY;
        this.pointCoords[2] = canvasWidth / 2.0F - gap;
        this.pointCoords[3] = topY;
        this.pointCoords[4] = canvasWidth / 2.0F + gap;
        this.pointCoords[5] = topY;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Because fillPaint is drawn with drawPoints, this stroke width sets the diameter of each
        // dot.
        this.strokeWidth = getRealWidth(5.0F);
        this.gap = getRealWidth(15.0F);
        this.linePaint.setStrokeWidth(getRealWidth(strokeWidthDp));
        this.fillPaint.setStrokeWidth(this.strokeWidth);
    }
}
