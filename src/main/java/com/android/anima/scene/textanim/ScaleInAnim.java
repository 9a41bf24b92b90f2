/*
 * During the entry window from startTime to startTime + enterDuration, scales the text from
 * nothing up to full size about its centre with a decelerating curve. Outside that window no scale
 * is applied. applyAlpha saves and scales, and restorePaint restores under the same test.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

public class ScaleInAnim extends TxtAnimBase {

    public ScaleInAnim(final TxtTitleParams paramsInfo, final TxtInfo txtInfo,
                          final int nameNumber, final float ratio) {
        super(paramsInfo, txtInfo, nameNumber, ratio);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float playTime) {
        super.restorePaint(canvas, paint, playTime);
        // With enterDuration 0 nothing was saved, so this test must match applyAlpha exactly.
        if(enterDuration > 0 && playTime < startTime + enterDuration){
            canvas.restore();
        }
    }

    DecelerateInterpolator decelerate = new DecelerateInterpolator();
    @Override
    protected void applyAlpha(Canvas canvas, TextPaint paint, float playTime) {
        super.applyAlpha(canvas, paint, playTime);
        if(enterDuration > 0 && playTime < startTime + enterDuration){
            float rotatePeriodTime = enterDuration;
            float offsetTime = playTime - startTime;
            float ratio = offsetTime / rotatePeriodTime;

            // The default DecelerateInterpolator gives 1 - (1 - t)^2, so ratio 0.5 gives scale
            // 0.75.
            float currentScale = decelerate.getInterpolation(ratio);

            canvas.save();
            canvas.scale(currentScale, currentScale,
                    info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());

        }
    }

}
