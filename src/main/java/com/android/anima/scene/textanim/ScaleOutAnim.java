/*
 * During the entry window, draws the text enlarged at 1.5x and shrinks it to normal size about its
 * centre with a decelerating curve. After the window it is drawn unscaled. The save in applyAlpha
 * and the restore in restorePaint share one condition.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

public class ScaleOutAnim extends TxtAnimBase {

    public ScaleOutAnim(final TxtTitleParams paramsInfo, final TxtInfo txtInfo,
                          final int nameNumber, final float ratio) {
        super(paramsInfo, txtInfo, nameNumber, ratio);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float playTime) {
        super.restorePaint(canvas, paint, playTime);
        // Restores only in the window where applyAlpha saved, and with enterDuration 0 neither
        // happens.
        if(enterDuration > 0 && playTime < startTime + enterDuration){
            canvas.restore();
        }
    }

    DecelerateInterpolator decelerate = new DecelerateInterpolator();
    @Override
    protected void applyAlpha(Canvas canvas, TextPaint paint, float playTime) {
        super.applyAlpha(canvas, paint, playTime);
        if(enterDuration > 0 && playTime < startTime + enterDuration){

            float progress = (playTime - startTime) / enterDuration;

            float currentScale = decelerate.getInterpolation(progress);

            // Turns the eased 0..1 progress into a scale from 1.5 down to 1, for example progress
            // 0 gives 1.5, progress 0.5 gives 0.75 and then 1.125, and progress 1 gives 1.0.
            currentScale = 1f +  (1f - currentScale) * 0.5f;

            canvas.save();
            canvas.scale(currentScale, currentScale,
                    info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());

        }
    }

}
