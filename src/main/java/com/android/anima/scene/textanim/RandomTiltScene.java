/*
 * Rocks each word between two fixed tilts, switching every quarter of repeatTime. init gives every
 * word a random angle of 5 to 10 degrees with a random sign. drawWords rotates each word about the
 * centre of its shown rectangle by that angle in the first and third quarters of the cycle, and by
 * its negative in the second and fourth. It saves and restores the canvas around each word.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

import java.util.Random;

public class RandomTiltScene extends TxtAnimBase {
    float maxOffset;
    float tiltRange = 10;
    SparseArray<TiltAngle> wordTilts = new SparseArray<>();
    Random random = new Random();
    CycleInterpolator cyclor = new CycleInterpolator(1f);


    public RandomTiltScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
        super(params, info, textColor, targetAspectRatio);
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        maxOffset = repeatTime * 0.1f;
        if (maxOffset > 0.3f) {
            maxOffset = 0.3f;
        }

        for (TxtSpiltHelper.Line line : info.mLineList) {
            for (TxtSpiltHelper.OneWord word : line.words) {
                TiltAngle tilt = new TiltAngle();
                if (random.nextBoolean()) {
                    // tiltRange × (0.5 to 1.0) gives magnitudes of 5 to 10 degrees with the
                    // default range of 10.
                    tilt.angle = tiltRange * (0.5f + random.nextFloat() * 0.5f);
                } else {
                    tilt.angle = -1 * tiltRange * (0.5f + random.nextFloat() * 0.5f);
                }
                wordTilts.put(word.wordIndex, tilt);
            }
        }

    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float currentTime) {

        // Position within the cycle: for example, repeatTime 2 and 3.2 s after startTime give 1.2
        // and fraction 0.6, which is the third quarter, so the positive tilt is used.
        float timeShift = (currentTime - startTime) % repeatTime;


        for (TxtSpiltHelper.Line line : info.mLineList) {
            for (TxtSpiltHelper.OneWord word : line.words) {
                TiltAngle tilt = wordTilts.get(word.wordIndex);
                float fraction = timeShift / repeatTime;
                if (fraction < 0.25f || (fraction >= 0.5f && fraction < 0.75f)) {
                    // Each word gets its own save and restore, so one word's rotation does not
                    // carry over to the next.
                    canvas.save();
                    float angle = tilt.angle;
                    canvas.rotate(angle, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    drawWord(word, canvas, paint, currentTime);
                    canvas.restore();
                } else {
                    canvas.save();
                    canvas.rotate(-tilt.angle, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    drawWord(word, canvas, paint, currentTime);
                    canvas.restore();
                }
            }
        }

    }


    class TiltAngle {
        float angle;
    }

}
