/*
 * After the entry phase ends, repeatedly scales the text about the centre of its shown rectangle,
 * growing to 1.3x and back once per repeatTime. applyAlpha saves the canvas and applies the scale,
 * and restorePaint restores it under the same playTime > enterEndTime test. Both must therefore
 * see the same playTime, or the save and restore calls stop pairing up.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

// 呼吸灯

public class PulseScaleAnim extends TxtAnimBase {

    public PulseScaleAnim(final TxtTitleParams paramsInfo, final TxtInfo txtInfo,
                          final int nameNumber, final float ratio) {
        super(paramsInfo, txtInfo, nameNumber, ratio);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float playTime) {
        super.restorePaint(canvas, paint, playTime);
        // Restore only when applyAlpha saved, so this condition must stay identical to the one
        // there.
        if(playTime > enterEndTime){
            canvas.restore();
        }
    }

    @Override
    protected void applyAlpha(Canvas canvas, TextPaint paint, float playTime) {
        super.applyAlpha(canvas, paint, playTime);
        if(playTime > enterEndTime){
            float rotatePeriodTime = repeatTime;
            float offsetTime = playTime - enterEndTime;
            // Fraction of the current period, for example repeatTime 2 and playTime enterEndTime +
            // 3 gives 3 % 2 = 1, so offset 0.5, pingPong 1 and scale 1.3.
            float offset = (offsetTime % rotatePeriodTime) / rotatePeriodTime;

            canvas.save();

            canvas.scale(1f + pingPong.getInterpolation(offset) * 0.3f,
                    1f + pingPong.getInterpolation(offset) * 0.3f,
                    info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());
        }
    }

    AccelerateDecelerateInterpolator easeInOut = new AccelerateDecelerateInterpolator();
    PingPongInterpolator pingPong = new PingPongInterpolator();

    /**
     * Maps 0..0.5 to an eased rise from 0 to 1 and 0.5..1 to an eased fall back to 0, so each
     * period starts and ends at scale 1 and the loop has no jump.
     */
    class PingPongInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            // Negative input, as before the period starts, yields no extra scale.
            if(input < 0){
                return 0;
            }
            if(input <= 0.5f){
                return easeInOut.getInterpolation(input * 2f);
            }else {
                return 1f - easeInOut.getInterpolation((input - 0.5f) * 2f);
            }
        }

    }
}
