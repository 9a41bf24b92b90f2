/*
 * Fades each word in over the first 24 time units and out over the last 24 by multiplying a
 * horizontal white-to-transparent gradient onto that word's pixels. startWord opens an offscreen
 * layer bounded by the word rect only inside those two windows. endWord applies the same window
 * test, paints the gradient over the drawn word with MULTIPLY and restores the layer. The two
 * calls share saveLayerId, so for each word they must run as a pair with the same time.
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

public class GradientWipeEffect extends TxtTransition {

    private Paint paint;

    /**
     * Written by startWord and read by endWord; one field serves every word, so each word's layer
     * must be restored before the next word opens its own.
     */
    int saveLayerId;


    private float fadeDuration = 24;

    private float fadeOutStart;

    private AccelerateDecelerateInterpolator interpolator;

    public GradientWipeEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo, int duration) {
        super(scene, txtInfo, duration);

        interpolator = new AccelerateDecelerateInterpolator();

        // Example: duration 100 gives fadeOutStart 76, so the fade-out window covers times 76 up
        // to 100. When duration is under 48 the windows overlap, and the time < fadeDuration
        // branch in endWord takes precedence.
        fadeOutStart = duration - fadeDuration;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void prepare(Canvas canvas) {
        int totalWordCount = txtInfo.totalWordCount;
        if (totalWordCount >= 3) {
            int colorEndTime = totalWordCount / 3;
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        super.startWord(canvas, word, paint, time);

        if (time >= duration) {
            return false;
        }

        // Between the two windows no layer is opened and the word is drawn straight onto the
        // canvas.
        if (time < fadeDuration ||
                time >= fadeOutStart) {
            saveLayerId = canvas.saveLayer(word.getWordShowRectF(), this.paint);
        }

        return true;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        super.endWord(canvas, word, paint, time);


        if (time < fadeDuration ||
                time >= fadeOutStart) {

            float process;
            int lineColor;
            RectF wordRect = word.getWordShowRectF();
            float[] positions;
            if (time < fadeDuration) {
                // Fade-in example: time 12 gives 12 / 24 = 0.5, and the accelerate-decelerate
                // curve maps that to 0.5. The middle stop is then half-alpha white at half the
                // word's width, so the left part stays and the right part is multiplied away.
                process = time / fadeDuration;
                process = interpolator.getInterpolation(process);
                lineColor = TxtSpiltHelper.changeAlpha(Color.WHITE, 255f * process);
                positions = new float[] {
                        0,
                        process,
                        1f
                };
            } else {
                // Fade-out mirrors the fade-in: process falls from 1 toward 0 as time runs from
                // fadeOutStart to duration. For example, fadeOutStart + 12 gives 0.5.
                process = (time - fadeOutStart) / fadeDuration;
                process = 1 - interpolator.getInterpolation(process);
                lineColor = TxtSpiltHelper.changeAlpha(Color.WHITE, 255f * process);
                positions = new float[] {
                        0,
                        process,
                        1f
                };
            }

            int[] colors = new int[] {
                    Color.WHITE,
                    lineColor,
                    Color.TRANSPARENT
            };

            // Both gradient end points share one y value, so the mask varies only along x. Beyond
            // the word's left and right edges CLAMP repeats the end colours.
            LinearGradient linearGradient = new LinearGradient(wordRect.left, wordRect.top - wordRect.height() / 2,
                    wordRect.right, wordRect.top - wordRect.height() / 2,
                    colors, positions, Shader.TileMode.CLAMP);
            this.paint.setShader(linearGradient);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(new RectF(wordRect.left, wordRect.top - wordRect.height() / 2,
                    wordRect.right, wordRect.bottom + wordRect.height() / 2), this.paint);
            // this.paint is also the paint passed to saveLayer for the next word, so its shader
            // and blend mode are cleared before it is reused.
            this.paint.setXfermode(null);
            this.paint.setShader(null);

            //最终状态
            canvas.restoreToCount(saveLayerId);

            // Puts the TextPaint back to full alpha once the word's fade frame is done.
            paint.setAlpha(255);
        }
    }
}
