/*
 * Reveals and hides the whole text block with a top-to-bottom wipe. During the first 24 time units
 * and the last 24, startText opens one offscreen layer over the text bounds, which are enlarged by
 * half their height above and below. The words are drawn into that layer, then endText multiplies
 * a vertical white-to-transparent gradient over it and restores it. The per-word hooks only stop
 * drawing at duration and reset alpha. startText and endText share saveLayerId and the same window
 * test, so they must be called as a pair with the same time.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class LinearSweepEffect extends TxtTransition {

    private Paint paint;

    private RectF showRect;

    /**
     * Share of the text height added above and below showRect; 0.5 doubles its height.
     */
    float extendRatio = 0.5f;

    private float fadeDuration = 24;

    private float fadeOutStart;

    int[] colors;

    private AccelerateDecelerateInterpolator interpolator;

    public LinearSweepEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo, int duration) {
        super(scene, txtInfo, duration);

        interpolator = new AccelerateDecelerateInterpolator();

        fadeOutStart = duration - fadeDuration;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // Two white stops, then two transparent ones. Positions v and v1 mark where the kept area
        // ends and where the cleared area starts.
        colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.TRANSPARENT,
                Color.TRANSPARENT
        };

        if (txtInfo.totalWordCount > 0) {
            // Stays null when there are no words; every layer step then returns early. Example: a
            // rect 40 high gets v = 20, so its top moves up 20 and its bottom down 20, making it
            // 80 high.
            showRect = txtInfo.getTxtShowRectF();

            if (showRect != null) {
                float v = showRect.height() * extendRatio;
                showRect.top = showRect.top - v;
                showRect.bottom = showRect.bottom + v;
            }

        }
    }

    @Override
    public void prepare(Canvas canvas) {

    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        super.endWord(canvas, word, paint, time);

        if (time < fadeDuration ||
                time >= fadeOutStart) {

            // Mirrors the null check in startText so the alpha reset matches a frame that really
            // used a layer.
            if (showRect == null) {
                return;
            }

            //最终状态
            paint.setAlpha(255);

        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        super.startWord(canvas, word, paint, time);

        // Returns false once time reaches duration; earlier frames draw normally.
        if (time >= duration) {
            return false;
        }


        return true;
    }

    int saveLayerId;

    @Override
    public void startText(Canvas canvas, TextPaint paint, int time) {
        super.startText(canvas, paint, time);

        if (time < fadeDuration ||
                time >= fadeOutStart) {

            if (showRect == null) {
                return;
            }

            // The layer is clipped to the enlarged rect, so the later drawPaint affects only that
            // area.
            saveLayerId = canvas.saveLayer(showRect, this.paint);
        }
    }

    @Override
    public void endText(Canvas canvas, TextPaint paint, int time) {
        super.endText(canvas, paint, time);

        if (time < fadeDuration ||
                time >= fadeOutStart) {

            if (showRect == null) {
                return;
            }

            float process;
            if (time < fadeDuration) {
                process = time / fadeDuration;
                process = interpolator.getInterpolation(process);
            } else {
                process = (time - fadeOutStart) / fadeDuration;
                process = interpolator.getInterpolation(process);
            }

            // Height share of one extension within the enlarged rect: 0.5 / (2 * 0.5 + 1) = 0.25.
            // The soft band from v to v1 is therefore as tall as one extension.
            float prepend = extendRatio / (2 * extendRatio + 1);
            float v = 0;
            if (time < fadeDuration) {
                // Fade-in: v runs from 0 to 0.75 and v1 from 0.25 to 1. At time 12, process is
                // 0.5, giving v = 0.375 and v1 = 0.625.
                v = process * (1 - prepend);
            } else {
                v = (1 - process) * (1 - prepend);
            }

            float v1 = prepend + v;

            // Keeps the stop inside 0..1, since LinearGradient positions are fractions of the
            // gradient length.
            if (v1 > 1) {
                v1 = 1;
            } else if (v1 < 0) {
                v1 = 0;
            }

            float[] positions = new float[] {
                    0,
                    v,
                    v1,
                    1f
            };
            // Start and end points share showRect.left, so the gradient runs purely from
            // showRect.top to showRect.bottom.
            LinearGradient linearGradient = new LinearGradient(showRect.left, showRect.top, showRect.left, showRect.bottom, colors, positions, Shader.TileMode.CLAMP);
            this.paint.setShader(linearGradient);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas.drawPaint(this.paint);
            this.paint.setXfermode(null);
            this.paint.setShader(null);

            // Composites the masked layer back onto the canvas.
            canvas.restoreToCount(saveLayerId);
        }
    }
}
