/*
 * After the entry phase, spins the text once per repeatTime about the centre of its shown
 * rectangle. It uses a matrix from createCameraMatrix with the angle as the first of three angles.
 * applyAlpha combines that matrix with the canvas's current matrix, saves, and installs the
 * result. restorePaint restores it under the same condition.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

// 恒速转轴

public class RotateNegativeAnim extends TxtAnimBase {

    public RotateNegativeAnim(final TxtTitleParams paramsInfo, final TxtInfo txtInfo,
                          final int nameNumber, final float ratio) {
        super(paramsInfo, txtInfo, nameNumber, ratio);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float playTime) {
        super.restorePaint(canvas, paint, playTime);
        // Must mirror the condition in applyAlpha so each save gets exactly one restore.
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
            float offset = (offsetTime % rotatePeriodTime) / rotatePeriodTime;
            // The linear interpolator returns its input, so offset 0.25 gives -90 degrees.
            float rotate = -linear.getInterpolation(offset) * 360;

            Matrix matrix = createCameraMatrix(rotate, 0, 0, info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());

            Matrix canvasMatrix = canvas.getMatrix();
            // postConcat makes points go through the camera matrix first and then the existing
            // canvas transform. setMatrix replaces the whole matrix, so without this the canvas's
            // earlier translation or scale would be lost.
            matrix.postConcat(canvasMatrix);

            // Saved before setMatrix so restorePaint brings back the matrix that was in place
            // before.
            canvas.save();
            canvas.setMatrix(matrix);
        }
    }
}
