/*
 * After the entry phase, spins the whole text a full 360 degrees around the centre of its shown
 * rectangle once per repeatTime. applyAlpha saves and rotates the canvas, and restorePaint
 * restores it under the same currentTime > enterEndTime test, which keeps the two paired.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

public class RotateScene extends TxtAnimBase {

    public RotateScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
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
            // For example, a quarter of the way through a cycle gives 90 degrees.
            float angle = fraction * 360;
            canvas.save();
            canvas.rotate(angle, info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());
        }
    }
}
