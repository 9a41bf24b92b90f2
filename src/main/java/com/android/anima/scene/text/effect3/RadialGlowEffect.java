/*
 * Shows and hides the whole text block through a radial mask centred at the top-left corner of the
 * text bounds. Those bounds are widened by 40% of their width on each side. As in the linear
 * version, startText opens a layer only in the first and last 24 time units. endText multiplies a
 * white-to-transparent radial gradient over that layer and restores it, using the same window test
 * and the shared saveLayerId. The per-word hooks only stop drawing at duration and reset alpha.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class RadialGlowEffect extends TxtTransition {

    private Paint paint;

    private RectF showRect;

    /**
     * Share of the text width added on each side; 0.4 widens a rect by 80% in total.
     */
    float extendRatio = 0.4f;

    /**
     * Diagonal of the widened rect. Because the circle is centred on that rect's top-left corner,
     * every point of the rect lies within the radius.
     */
    float radius;

    private float fadeDuration = 24;

    private float fadeOutStart;

    int[] colors;

    private AccelerateDecelerateInterpolator interpolator;

    public RadialGlowEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo, int duration) {
        super(scene, txtInfo, duration);

        interpolator = new AccelerateDecelerateInterpolator();

        fadeOutStart = duration - fadeDuration;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.TRANSPARENT,
                Color.TRANSPARENT
        };

        if (txtInfo.totalWordCount > 0) {
            showRect = txtInfo.getTxtShowRectF();

            if (showRect != null) {
                // Example: a 300 by 40 text rect gets v = 120, becoming 540 wide. Its radius is
                // then sqrt(540² + 40²) ≈ 541.5.
                float v = showRect.width() * extendRatio;
                showRect.left = showRect.left - v;
                showRect.right = showRect.right + v;

                radius = (float) Math.sqrt(
                        showRect.width() * showRect.width()
                                +
                                showRect.height() * showRect.height()
                );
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

            // A null bounds argument makes the layer cover the whole canvas, unlike the linear
            // sweep, which bounds it by showRect.
            saveLayerId = canvas.saveLayer(null, this.paint);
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

            // 0.4 / (2 * 0.4 + 1) ≈ 0.222, so v runs between 0 and about 0.778 and v1 between
            // about 0.222 and 1.
            float prepend = extendRatio / (2 * extendRatio + 1);
            float v = 0;
            if (time < fadeDuration) {
                v = process * (1 - prepend);
            } else {
                // During fade-out, v shrinks back toward 0 as time nears duration, so the cleared
                // region spreads inward toward the corner.
                v = (1 - process) * (1 - prepend);
            }

            float v1 = prepend + v;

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
            // Example: at time 12, process is 0.5, so v ≈ 0.389 and v1 ≈ 0.611. The text stays up
            // to about 39% of the radius from the corner and is gone beyond about 61%.
            RadialGradient radialGradient = new RadialGradient(showRect.left, showRect.top, radius, colors, positions, Shader.TileMode.CLAMP);
            this.paint.setShader(radialGradient);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            // The circle uses the gradient's own centre and radius, so the whole gradient area is
            // multiplied. Layer pixels outside the circle are left as drawn.
            canvas.drawCircle(showRect.left, showRect.top, radius, this.paint);
            this.paint.setXfermode(null);
            this.paint.setShader(null);

            // Composites the masked layer back onto the canvas.
            canvas.restoreToCount(saveLayerId);
        }
    }
}
