/*
 * After the entry phase, turns the text at constant speed through one full counter-clockwise turn
 * per repeatTime about the centre of its shown rectangle. The canvas state saved in applyAlpha
 * stays active while the text is drawn and is undone in restorePaint under the same condition.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

// 恒速旋转

public class RotateLoopAnim extends TxtAnimBase {

    public RotateLoopAnim(final TxtTitleParams paramsInfo, final TxtInfo txtInfo,
                          final int nameNumber, final float ratio) {
        super(paramsInfo, txtInfo, nameNumber, ratio);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float playTime) {
        super.restorePaint(canvas, paint, playTime);
        // Pairs with the save in applyAlpha, so the two conditions must match.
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
            // Negative angles turn counter-clockwise on an Android canvas, for example repeatTime
            // 4 and offsetTime 1 gives -90 degrees.
            float rotate = -((offsetTime % rotatePeriodTime) / rotatePeriodTime) * 360;

            canvas.save();  //do not restore here

            canvas.rotate(rotate, info.getTxtShowRectF().centerX(), info.getTxtShowRectF().centerY());
        }
    }
}
