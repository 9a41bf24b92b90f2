/*
 * After the entry phase, shakes the whole text by jumping the canvas between fixed offsets from a
 * table, stepping through the table once per repeatTime. applyAlpha saves the canvas and
 * translates it, and restorePaint issues the matching restore. Both use the same currentTime >
 * enterEndTime test, so the two stay paired.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

public class JitterScene extends TxtAnimBase {

    JitterOffsets jitter = new JitterOffsets();

    public JitterScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
        super(params, info, textColor, targetAspectRatio);

    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float currentTime) {
        super.restorePaint(canvas, paint, currentTime);
        if (currentTime > enterEndTime) {
            canvas.restore();
        }
    }

    @Override
    protected void applyAlpha(Canvas canvas, TextPaint paint, float currentTime) {
        super.applyAlpha(canvas, paint, currentTime);

        if (currentTime > enterEndTime) {
            float timeShift = currentTime - enterEndTime;
            float fraction = (timeShift % repeatTime) / repeatTime;
            float[] offset = jitter.pickOffset(fraction);
            canvas.save();
            // Each table value lies in −1..1 and is scaled to at most 3% of the canvas width and
            // 1.5% of its height, then divided by the inherited scale.
            canvas.translate(canvas.getWidth() * 0.03f * offset[0] / scale, canvas.getHeight() * 0.015f * offset[1] / scale);
        }
    }


    /**
     * Maps a cycle fraction to a row of the offsets table.
     */
    class JitterOffsets {
        // relative x/y offsets, scaled by the canvas size when applied
        float[][] offsets = new float[][]{
                new float[]{-0.8f, -0.9f},
                new float[]{-0.5f, -0.6f},
                new float[]{0, 0.1f},
                new float[]{0.6f, 0.8f},
                new float[]{0.6f, -1},
                new float[]{-1, -0.9f},
                new float[]{0.2f, -1},
                new float[]{0, 0.8f},
                new float[]{0.2f, 0},
                new float[]{-0.5f, 0.8f},
                new float[]{0, 0},
                new float[]{-0.8f, 0.9f},
                new float[]{-1, 0.6f},
                new float[]{0.7f, 1f},
                new float[]{-1, 0},
                new float[]{0.5f, 0},
                new float[]{0.8f, 0.5f},
                new float[]{0, 0}
        };

        /**
         * Truncates fraction × 17, so for fractions below 1 the index runs from 0 to 16; for
         * example, 0.5 gives 8.
         */
        public float[] pickOffset(float fraction) {
            int find = (int) (fraction * (offsets.length - 1));
            return offsets[find];
        }
    }
}
