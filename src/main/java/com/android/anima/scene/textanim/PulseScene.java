/*
 * After the entry ends, makes the whole text pulse in a loop: in each repeatTime it widens and
 * narrows while it squashes vertically and recovers. applyAlpha saves the canvas and scales it
 * about the text centre. restorePaint restores it under the same test, elapsedTime > enterEndTime,
 * so the two calls must be paired and see the same time.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

public class PulseScene extends TxtAnimBase {
    CycleInterpolator cycle;
    AccelerateDecelerateInterpolator easeInOut;
    PulseInterpolator pulseInterpolator;

    public PulseScene(TxtTitleParams params, TxtInfo info, int index, float duration) {
        super(params, info, index, duration);
        pulseInterpolator = new PulseInterpolator();
        easeInOut = new AccelerateDecelerateInterpolator();
        cycle = new CycleInterpolator(1);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint textPaint, float elapsedTime) {
        super.restorePaint(canvas, textPaint, elapsedTime);
        if (elapsedTime > enterEndTime) {
            canvas.restore();
        }
    }

    @Override
    protected void applyAlpha(Canvas canvas, TextPaint textPaint, float elapsedTime) {
        super.applyAlpha(canvas, textPaint, elapsedTime);
        if (elapsedTime > enterEndTime) {
            float relaTime = (elapsedTime - enterEndTime) % repeatTime;
            float rate = 0.4f;
            float fraction = relaTime / repeatTime;
            float fvalue = cycle.getInterpolation(fraction);
            float svalue = pulseInterpolator.getInterpolation(fraction);
            canvas.save();
            // The horizontal scale is 1 + 0.2·sin(2π·fraction), from 0.8 to 1.2, and the vertical
            // scale dips to 0.78 at mid-cycle. At fraction 0.25 they are 1.2 and 0.89.
            canvas.scale(1 + rate * fvalue * 0.5f, 1 - 0.22f * svalue, info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());
        }
    }

    class PulseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float x) {
            if (x < 0) return 0;
            if (x <= 0.5f) {
                return easeInOut.getInterpolation(x * 2);
            } else {
                return 1 - easeInOut.getInterpolation((x - 0.5f) * 2);
            }
        }
    }
}
