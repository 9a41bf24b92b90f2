/*
 * Caption text decoration whose opacity follows the shared FlipTiming timeline. It fades in over
 * the first frames of segment 4 and fades out at the start of segment 5. In every other segment it
 * stays transparent. initOnce picks the bottom margin and text size from the canvas orientation.
 * It then sets the horizontal padding from the same margin ratio that PageTurnAdapter uses for its
 * floating photo scale.
 */
package com.android.anima.scene.transition3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;

public class CaptionAdapter extends AniTextDecorate {
    /**
     * Number of frames each fade lasts, counted from the first frame of segment 4 or segment 5.
     */
    private int fadeDuration = 14;
    private LinearInterpolator fadeInterpolator;

    public CaptionAdapter(AnimationStep base, String text, ShotImageTextStyle style) {
        super(base, text, style);
        this.setHorizontalExtra(0);
        this.setHorizontalPadding(60);
        this.fadeInterpolator = new LinearInterpolator();
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint basePaint, int cycle) {
        super.onDrawContent(canvas, basePaint, cycle);
        // Sets textPaint back to opaque once the base content has drawn, undoing the alpha that
        // onDrawOverlay last left on it.
        this.textPaint.setAlpha(0xFF);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint basePaint, int cycle) {
        super.onDrawOverlay(canvas, basePaint, cycle);
        float outAlpha = 0;

        int section = FlipTiming.getSegmentIndex(cycle);
        int startCycle = FlipTiming.getSegmentStart(section);
        FlipTiming.getSegmentDuration(section);
        // localCycle is 1-based. The first frame of a segment therefore already has progress 1/14
        // (alpha 18), and frame 14 reaches exactly 255.
        int localCycle = cycle - startCycle + 1;
        float denominator1 = fadeDuration;
        // Only segment 4 (fade in) and segment 5 (fade out) give a non-zero value.
        // LinearInterpolator returns its input unchanged, so past frame 14 the value overshoots;
        // for example, frame 16 of segment 5 gives (1 - 16/14) * 255, about -36.
        switch (section) {
            case 4:
                float progress1 = this.fadeInterpolator.getInterpolation(localCycle / denominator1);
                outAlpha = progress1 * 255;
                break;
            case 5:
                float progress2 = this.fadeInterpolator.getInterpolation(localCycle / denominator1);
                outAlpha = (1 - progress2) * 255;
                break;
            default:
                break;
        }
        // Clamps to 0..255, so after a fade ends the caption holds full or zero opacity.
        outAlpha = outAlpha > 255 ? 255 : outAlpha < 0 ? 0 : outAlpha;
        this.textPaint.setAlpha((int) outAlpha);
    }

    @Override
    protected void drawText(Canvas canvas, Paint basePaint, int cycle) {
        super.drawText(canvas, basePaint, cycle);
    }

    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Landscape canvases get a small margin, truncation and a fixed text size of 14. Square
        // and portrait canvases keep the default size, and portrait gets a larger bottom margin.
        if (this.canvasHeight < this.canvasWidth) {
            this.setBottomMargin(10);
            this.setTruncateEnabled(true);
            this.setScaledTextSize(14f);
        } else if (this.canvasHeight == this.canvasWidth) {
            this.setBottomMargin(10);
            this.setScaledTextSize(this.defaultTextSize);
        } else {
            this.setBottomMargin(25);
            this.setScaledTextSize(this.defaultTextSize);
        }
        float topMargin = getRealHeight(55);
        float bottomMargin = getRealHeight(85);
        // Same ratio as PageTurnAdapter's scaleY. For example, margins of 55 and 85 on a 700-high
        // canvas give 560/700 = 0.8 and a padding of (1 - 0.8) * 600 / 2 = 60, which replaces the
        // 60 set in the constructor.
        float scaleY = (this.canvasHeight - topMargin - bottomMargin) / this.canvasHeight;
        this.setHorizontalPadding((int) ((1 - scaleY) * 600 / 2));
    }
}
