/*
 * Draws a caption above which runs a white line with a small upward peak at the canvas centre. The
 * caption fades in during segment 4 and out during segment 5 over a fixed 14 frames, and stays
 * hidden in every other segment. The stroke's opacity is capped at maxAlpha, below the text's 255.
 * initOnce replaces the constructor's margin and padding values with ones scaled to the canvas.
 */
package com.android.anima.scene.shot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.DensityUtils;

public class ZigzagCaptionDecorator extends AniTextDecorate {

    private int strokeWidthDp = 2;
    private Paint strokePaint = new Paint(1);
    private Path zigzagPath;
    private LinearInterpolator interpolator;
    private int duration;
    /**
     * Ceiling for the stroke alpha on the 0-255 scale, so the line never becomes fully opaque.
     */
    private int maxAlpha;

    public ZigzagCaptionDecorator(AnimationStep parent, String text, ShotImageTextStyle elem) {
        super(parent, text, elem);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(BitmapEffects.withAlpha(Color.WHITE, 255.0F));
        this.maxAlpha = 178;
        setTruncateEnabled(true);
        setHorizontalExtra(0);
        setHorizontalPadding(0);
        setBottomMargin(6);
        int padding600 = 65;
        setHorizontalPadding(padding600);
        setVerticalExtra(6);
        this.interpolator = new LinearInterpolator();
        // Fade length in frames, independent of how long the segment actually is.
        this.duration = 14;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawContent(canvas, paint, frameIndex);
        canvas.drawPath(this.zigzagPath, this.strokePaint);
        // Returns both paints to their full levels once the frame's content is drawn.
        textPaint.setAlpha(255);
        strokePaint.setAlpha(this.maxAlpha);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawOverlay(canvas, paint, frameIndex);
        float textAlpha;
        float strokeAlpha;
        int segment = TileTimings.segmentIndexAt(frameIndex);
        int startFrame = TileTimings.sumSpansBefore(segment);
        TileTimings.spanLength(segment);
        int interpolatedFrame;
        // Fade in during segment 4, fade out during segment 5, hidden otherwise.
        if (segment != 4) {
            if (segment != 5) {
                textAlpha = 0.0F;
                strokeAlpha = 0.0F;
            } else {
                // Fading out: seven frames into segment 5, 7 / 14 = 0.5 gives text alpha 127 and
                // stroke alpha 89.
                interpolatedFrame = frameIndex - startFrame + 1;
                textAlpha = 1.0F - this.interpolator.getInterpolation((float) interpolatedFrame / (float) this.duration);
                strokeAlpha = this.maxAlpha * textAlpha;
                textAlpha *= 255.0F;
            }
        } else {
            // Fading in: the +1 makes the first frame of segment 4 already partly visible (1/14).
            // From frame 14 of the segment onward, the ratio reaches or exceeds 1 and the clamps
            // below hold it at full.
            interpolatedFrame = frameIndex - startFrame + 1;
            textAlpha = this.interpolator.getInterpolation((float) interpolatedFrame / (float) this.duration);
            strokeAlpha = this.maxAlpha * textAlpha;
            textAlpha *= 255.0F;
        }

        // Both values are clamped, because the frame ratio can run past 1 when the segment is
        // longer than duration.
        if (textAlpha > 255.0F) {
            textAlpha = 255.0F;
        } else if (textAlpha < 0.0F) {
            textAlpha = 0.0F;
        }
        if (strokeAlpha > (float) this.maxAlpha) {
            strokeAlpha = (float) this.maxAlpha;
        } else if (strokeAlpha < 0.0F) {
            strokeAlpha = 0.0F;
        }
        this.textPaint.setAlpha((int) textAlpha);
        this.strokePaint.setAlpha((int) strokeAlpha);
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frameIndex) {
        super.drawText(canvas, paint, frameIndex);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);

        this.zigzagPath = new Path();
        // The same distance sets both the peak's height and the half-width of its base, so the two
        // slopes run at 45 degrees.
        float offsetY = getRealHeight(5.0F);
        zigzagPath.moveTo(leftX, topY);
        zigzagPath.lineTo(canvasWidth / 2.0F - offsetY, topY);
        // Subtracting from topY moves the peak upward, since canvas y grows downward.
        zigzagPath.lineTo(canvasWidth / 2.0F, topY - offsetY);
        zigzagPath.lineTo(canvasWidth / 2.0F + offsetY, topY);
        zigzagPath.lineTo(rightX, topY);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        strokePaint.setStrokeWidth(getRealWidth(strokeWidthDp));
        textPaint.setTextSize(AnimationMath.scaleFontSize(DensityUtils.dpToPx(SceneManager.GlobalAppContext, defaultTextSize), canvasWidth));
        float bottomSpace = getRealHeight(60.0F);
        float rightSpace = getMaxSideWidth(70.0F);

        // This works out to (bottomSpace + rightSpace) / canvasHeight. If that sum is a quarter of
        // canvasHeight, the horizontal padding below becomes (int) (0.25 * 300) = 75.
        float heightShare = 1.0F - (canvasHeight - bottomSpace - rightSpace) / canvasHeight;
        float ratio;
        // In full screen the ratio is width over height; otherwise it is height over width. The
        // bottom margin and vertical extra are divided by this ratio.
        if (isFullScreen()) {
            ratio = canvasWidth / canvasHeight;
        } else {
            ratio = canvasHeight / canvasWidth;
        }
        setBottomMargin((int) (10.0f / ratio));
        setHorizontalPadding((int) (heightShare * 600.0F / 2.0F));
        setVerticalExtra((int) (6.0f / ratio));
    }

}
