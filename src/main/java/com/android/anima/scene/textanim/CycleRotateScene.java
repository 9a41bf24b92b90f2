/*
 * After the entry phase ends, swings the whole text back and forth around the centre of its shown
 * rectangle, with one full swing per repeatTime. applyAlpha saves the canvas and rotates it, and
 * restorePaint undoes this with a matching restore. Both use the same currentTime > enterEndTime
 * test, so each save stays paired with its restore.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

public class CycleRotateScene extends TxtAnimBase {
    CycleInterpolator cycle = new CycleInterpolator(1);

    public CycleRotateScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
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
            // CycleInterpolator(1) yields sin(2π·fraction), so over one cycle the angle runs 0,
            // +20, 0, −20 degrees. For example, repeatTime 2 and 2.5 s past enterEndTime give
            // fraction 0.25 and an angle of 20 degrees.
            float angle = cycle.getInterpolation(fraction);
            angle *= 20;
            canvas.save();
            canvas.rotate(angle, info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());
        }
    }
}
