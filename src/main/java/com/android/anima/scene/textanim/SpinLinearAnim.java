/*
 * After the entry phase, spins the text at constant speed through one turn per repeatTime about
 * the centre of its shown rectangle. It uses a createCameraMatrix matrix with the angle as the
 * second of three angles, combined with the current canvas matrix. applyAlpha saves and installs
 * the matrix, and restorePaint restores it under the same condition.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

// 恒速转轴

public class SpinLinearAnim extends TxtAnimBase {

    public SpinLinearAnim(final TxtTitleParams paramsInfo, final TxtInfo txtInfo,
                          final int nameNumber, final float ratio) {
        super(paramsInfo, txtInfo, nameNumber, ratio);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float playTime) {
        super.restorePaint(canvas, paint, playTime);
        // Must match the condition in applyAlpha so saves and restores stay paired.
        if(playTime > enterEndTime){
            canvas.restore();
        }
    }

    LinearInterpolator linear = new LinearInterpolator();
    @Override
    protected void applyAlpha(Canvas canvas, TextPaint paint, float playTime) {
        super.applyAlpha(canvas, paint, playTime);
        if(playTime > enterEndTime){
            float rotatePeriodTime = repeatTime;
            float offsetTime = playTime - enterEndTime;
            // Positive angle growing with time, for example repeatTime 2 and offsetTime 1.5 give
            // 0.75 of a turn, so 270 degrees.
            float rotate = linear.getInterpolation((offsetTime % rotatePeriodTime) / rotatePeriodTime) * 360;

            Matrix matrix = createCameraMatrix(0, rotate, 0, info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());

            Matrix canvasMatrix = canvas.getMatrix();
            // Applies the spin before the existing canvas transform, which setMatrix would
            // otherwise discard.
            matrix.postConcat(canvasMatrix);

            // Saved first so restorePaint returns to the matrix in place before setMatrix.
            canvas.save();
            canvas.setMatrix(matrix);
        }
    }
}
