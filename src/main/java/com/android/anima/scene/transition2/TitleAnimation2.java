/*
 * Layers a fixed three-part title and mirrored ornament lines over the base step's text. They
 * animate in with a shrink and fade and out with a grow and fade. The constructor sets the timing:
 * lines grow over frames 0–11, text fades in over 0–21, and the fade-out runs from 49 to 70 with
 * alpha held until 61. onDrawOverlay draws lines and titles and leaves a scaled canvas saved
 * during the fade windows; onDrawContent restores it and resets the alphas. beforeDraw and
 * afterDraw fade the shared paint and then put it back, and initOnce measures the titles so
 * drawTitles can centre them.
 */
package com.android.anima.scene.transition2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

// 标题文字与装饰线的入场、退场动画
public class TitleAnimation2 extends AniTextDecorate {

    private AccelerateInterpolator accelerateInterpolator;
    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;

    // 线的画笔
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Fixed strings drawn by drawTitles with textPaint3; they do not depend on the text given to
     * the constructor, which goes to the base class.
     */
    private String titleText = "Always Be Happy";
    private String subtitleText = "IS ESSENTIAL";
    private String ampersandText = "&";
    /**
     * All of these sizes are set in initOnce, so they are zero until it has run.
     */
    private float lineOffsetY, lineStrokeWidth;
    private float mainTextOffset, mainTextBaseline, mainTextWidth, mainTextSize, mainStrokeWidth;
    private float ampersandTextSize, ampersandWidth, ampersandStrokeWidth;
    private float subTextOffset, subTextWidth, subTextSize, subStrokeWidth;
    private float lineShortWidth, lineMidWidth, logoWidth;
    private float lineGap, lineInset;
    private float dividerWidth, dividerStrokeWidth;
    /**
     * Frame counts, all derived in the constructor.
     */
    private int lineGrowFrames, textFadeInFrames, fadeOutStartFrame, fadeOutFrames, fadeOutOffsetFrame;
    /**
     * Fade-in starts near 1.2x and shrinks to 1x; fade-out grows from 1x to 1.8x, both about the
     * canvas centre.
     */
    private float startScale = 1.2f;
    private float endScale = 1.8f;
    /**
     * 255 * 0.7 = 178.5; the int casts make the full line and title alpha 178.
     */
    private float maxAlpha = 255 * 0.7f;
    /**
     * Separate paint for the overlay titles, so their size, stroke and typeface changes stay off
     * the inherited textPaint.
     */
    private Paint textPaint3;


    public TitleAnimation2(AnimationStep drawable, String text, ShotImageTextStyle style) {
        super(drawable, text, style);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(BitmapEffects.withAlpha(0xFFFFFFFF, maxAlpha));
        textPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint3.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint3.setColor(BitmapEffects.withAlpha(0xFFFFFFFF, maxAlpha));
        this.setVerticalCenter(true);
        this.setAlignment(2);
        this.setVerticalExtra(25);
        this.setHorizontalPadding(30);

        accelerateInterpolator = new AccelerateInterpolator();
        linearInterpolator = new LinearInterpolator();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        // 20 * 0.6 gives 12 line-growth frames, and 30 * 0.75 = 22.5 is cut to 22 fade-in frames.
        // 50 * 0.98 gives a fade-out start of 49, with 22 fade-out frames. fadeOutOffsetFrame = 49
        // + 12 = 61, so only frames 61 to 70 lose opacity.
        lineGrowFrames = (int) (20 * 0.6);
        textFadeInFrames = (int) (30 * 0.75);
        fadeOutStartFrame = (int) (50 * 0.98);
        fadeOutFrames = (int) (30 * 0.75f);
        fadeOutOffsetFrame = fadeOutStartFrame + lineGrowFrames;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawContent(canvas, paint, frameIndex);
        if (frameIndex < fadeOutStartFrame) {
            // canvas.restore() here pairs with the save() that onDrawOverlay makes in the same
            // frame range, so the two frame conditions must stay identical or the save stack is
            // left unbalanced. The alpha resets undo the fade values set for this frame.
            if (frameIndex < textFadeInFrames) {
                // 恢复之前的透明度
                canvas.restore();
                textPaint3.setAlpha((int) maxAlpha);
                textPaint.setAlpha(255);
                textPaint3.setMaskFilter(null);
            }
        } else {
            // Same pairing for the fade-out window; linePaint is reset here as well because only
            // the fade-out changes its alpha.
            if (frameIndex >= fadeOutStartFrame && frameIndex < fadeOutStartFrame + fadeOutFrames) {
                // 恢复之前的透明度
                canvas.restore();
                textPaint3.setAlpha((int) maxAlpha);
                linePaint.setAlpha((int) maxAlpha);
                textPaint.setAlpha(255);
            }
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        super.afterDraw(canvas, paint, frameIndex);

        // Undoes beforeDraw's alpha on the shared paint until the fade-out ends; after frame 70
        // neither method touches it.
        if (frameIndex < fadeOutStartFrame + fadeOutFrames) {
            // 恢复之前的透明度
            paint.setAlpha(255);
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameIndex) {
        super.onDrawOverlay(canvas, paint, frameIndex);
        if (frameIndex < fadeOutStartFrame) {
            // Lines grow on an accelerating curve. At frame 5 the input is 6/12 = 0.5 and
            // AccelerateInterpolator returns 0.25, so each line is a quarter of its length. From
            // frame 12 on they are full length.
            if (frameIndex < lineGrowFrames) {
                float lineProgress = accelerateInterpolator.getInterpolation((frameIndex + 1f) / (float) lineGrowFrames);
                drawSplitLines(canvas, lineProgress);
            } else {
                drawSplitLines(canvas, 1);
            }
            if (frameIndex < textFadeInFrames) {
                // Scale is 1.2 - 0.2 * progress, so it starts just under 1.2 and reaches 1 with
                // full alpha at frame 21. The canvas is left saved for onDrawContent to restore.
                float textProgress = accelerateDecelerateInterpolator.getInterpolation((frameIndex + 1f) / (float) textFadeInFrames);
                float scale = startScale + (1 - startScale) * textProgress;
                float alpha = maxAlpha * textProgress;
                textPaint3.setAlpha((int) alpha);
                textPaint.setAlpha((int) (textProgress * 255));
                canvas.save();
                canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
                drawTitles(canvas);
            } else {
                drawTitles(canvas);
            }
        } else if (frameIndex >= fadeOutStartFrame && frameIndex < fadeOutStartFrame + fadeOutFrames) {
            float scalePro = linearInterpolator.getInterpolation((frameIndex - fadeOutStartFrame + 1f) / (float) fadeOutFrames);
            float scale = 1 + (endScale - 1) * scalePro;
            float alphaPro = 1;
            if (frameIndex >= fadeOutOffsetFrame) {
                alphaPro = 1 - linearInterpolator.getInterpolation((frameIndex - fadeOutOffsetFrame + 1f) / (float) (fadeOutStartFrame + fadeOutFrames - fadeOutOffsetFrame));
            }
            float alpha = maxAlpha * alphaPro;
            textPaint3.setAlpha((int) alpha);
            linePaint.setAlpha((int) alpha);
            textPaint.setAlpha((int) (alphaPro * 255));
            canvas.save();
            canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
            drawSplitLines(canvas, 1);
            drawTitles(canvas);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        super.beforeDraw(canvas, paint, frameIndex);
        // The shared paint fades in linearly; for example, frame 10 gives 11/22 = 0.5 and alpha
        // 127. It then holds 255 until the fade-out.
        if (frameIndex < fadeOutStartFrame) {
            // 淡入
            if (frameIndex < textFadeInFrames) {
                float alphaPro = this.linearInterpolator.getInterpolation((frameIndex + 1f) / (float) textFadeInFrames);
                int alpha2 = (int) (255 * alphaPro);
                paint.setAlpha(alpha2);
            } else {
                paint.setAlpha(255);
            }
        } else if (frameIndex < fadeOutStartFrame + fadeOutFrames) {
            float alphaPro = 1;
            if (frameIndex >= fadeOutOffsetFrame) {
                alphaPro = 1 - this.linearInterpolator.getInterpolation((frameIndex - fadeOutOffsetFrame + 1f) / (float) (fadeOutStartFrame + fadeOutFrames - fadeOutOffsetFrame));
            }
            int alpha2 = (int) (255 * alphaPro);
            paint.setAlpha(alpha2);
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frameIndex) {
        // After frame 70 the base text is no longer drawn.
        if (frameIndex < fadeOutStartFrame + fadeOutFrames) {
            super.drawText(canvas, paint, frameIndex);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Every size here, including vertical offsets, goes through getRealWidth, so all follow
        // one scale.
        logoWidth = getRealWidth(160);
        lineMidWidth = getRealWidth(80);
        lineShortWidth = getRealWidth(27);
        dividerWidth = getRealWidth(200);
        lineGap = getRealWidth(60);
        lineInset = getRealWidth(5);
        lineOffsetY = getRealWidth(6);
        lineStrokeWidth = getRealWidth(2);
        dividerStrokeWidth = getRealWidth(3);

        mainTextBaseline = getRealWidth(28);
        // Each title size is converted from dp and then scaled by canvasWidth. textPaint3 takes
        // that size just before measureText, which measures at the paint's current size. The
        // widths are cached for centring in drawTitles.
        mainTextSize = com.android.anima.utils.DensityUtils.dpToPx(SceneManager.GlobalAppContext, 20);
        mainTextSize = AnimationMath.scaleFontSize(mainTextSize, canvasWidth);
        mainStrokeWidth = 0;
        textPaint3.setTextSize(mainTextSize);
        mainTextWidth = textPaint3.measureText(this.titleText);
        mainTextOffset = getRealWidth(4);

        ampersandTextSize = com.android.anima.utils.DensityUtils.dpToPx(SceneManager.GlobalAppContext, 15);
        ampersandTextSize = AnimationMath.scaleFontSize(ampersandTextSize, canvasWidth);
        // The ampersand and subtitle stroke widths are fixed pixel values and do not scale with
        // the canvas.
        ampersandStrokeWidth = 3;
        textPaint3.setTextSize(ampersandTextSize);
        ampersandWidth = textPaint3.measureText(this.ampersandText);
        subTextOffset = getRealWidth(26f);

        subTextSize = com.android.anima.utils.DensityUtils.dpToPx(SceneManager.GlobalAppContext, 12);
        subTextSize = AnimationMath.scaleFontSize(subTextSize, canvasWidth);
        subStrokeWidth = 2.0F;
        textPaint3.setTextSize(subTextSize);
        subTextWidth = textPaint3.measureText(this.subtitleText);
    }

    @Override
    public boolean isDrawProxyAdapter(int frameIndex) {
        // After frame 70 this returns false whatever the base class would answer.
        if (frameIndex < fadeOutStartFrame + fadeOutFrames) {
            return super.isDrawProxyAdapter(frameIndex);
        }
        return false;
    }

    /**
     * Draws three mirrored pairs of rows at and above topY, each row lineOffsetY higher and
     * lineInset nearer the centre than the one below. Each row grows outward from its inner end to
     * the short, mid or logo length times progress. The divider at bottomY grows as two halves
     * from its outer ends toward the centre: at progress 0.5 each half covers a quarter of
     * dividerWidth. At exactly 1 it is drawn as one full line.
     */
    private void drawSplitLines(Canvas canvas, float progress) {
        linePaint.setStrokeWidth(lineStrokeWidth);
        canvas.drawLine(canvasWidth / 2f - lineGap - lineShortWidth * progress, topY, canvasWidth / 2f - lineGap, topY, this.linePaint);
        canvas.drawLine(canvasWidth / 2f + lineGap, topY, canvasWidth / 2f + lineGap + lineShortWidth * progress, topY, this.linePaint);
        canvas.drawLine(canvasWidth / 2f - lineGap - lineMidWidth * progress + lineInset, topY - lineOffsetY, canvasWidth / 2f - lineGap + lineInset, topY - lineOffsetY, this.linePaint);
        canvas.drawLine(canvasWidth / 2f + lineGap - lineInset, topY - lineOffsetY, canvasWidth / 2f + lineGap - lineInset + lineMidWidth * progress, topY - lineOffsetY, this.linePaint);
        canvas.drawLine(canvasWidth / 2f - lineGap - logoWidth * progress + lineInset * 2, topY - lineOffsetY * 2, canvasWidth / 2f - lineGap + lineInset * 2, topY - lineOffsetY * 2, this.linePaint);
        canvas.drawLine(canvasWidth / 2f + lineGap - lineInset * 2, topY - lineOffsetY * 2, canvasWidth / 2f + lineGap - lineInset * 2 + logoWidth * progress, topY - lineOffsetY * 2, this.linePaint);
        linePaint.setStrokeWidth(dividerStrokeWidth);
        if (progress == 1) {
            canvas.drawLine(canvasWidth / 2f - dividerWidth / 2f, bottomY, canvasWidth / 2f + dividerWidth / 2f, bottomY, this.linePaint);
        } else {
            canvas.drawLine(canvasWidth / 2f - dividerWidth / 2f, bottomY, canvasWidth / 2f - dividerWidth / 2f + dividerWidth / 2f * progress, bottomY, this.linePaint);
            canvas.drawLine(canvasWidth / 2f + dividerWidth / 2f - dividerWidth / 2f * progress, bottomY, canvasWidth / 2f + dividerWidth / 2f, bottomY, this.linePaint);
        }
    }

    /**
     * The title sits mainTextBaseline above topY, the ampersand mainTextOffset below topY, and the
     * subtitle subTextOffset below the divider. Each x is the centre minus half its cached width.
     * Size and stroke are set before each drawText because all three share textPaint3.
     */
    private void drawTitles(Canvas canvas) {
        textPaint3.setTypeface(Typeface.SANS_SERIF);
        textPaint3.setTextSize(mainTextSize);
        textPaint3.setStrokeWidth(mainStrokeWidth);
        canvas.drawText(titleText, canvasWidth / 2f - mainTextWidth / 2f, topY - mainTextBaseline, textPaint3);

        textPaint3.setTypeface(Typeface.DEFAULT);

        textPaint3.setTextSize(ampersandTextSize);
        textPaint3.setStrokeWidth(ampersandStrokeWidth);
        canvas.drawText(ampersandText, canvasWidth / 2f - ampersandWidth / 2f, topY + mainTextOffset, textPaint3);

        textPaint3.setTextSize(subTextSize);
        textPaint3.setStrokeWidth(subStrokeWidth);
        canvas.drawText(subtitleText, canvasWidth / 2f - subTextWidth / 2f, bottomY + subTextOffset, textPaint3);
    }
}
