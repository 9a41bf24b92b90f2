/*
 * Reveals the text block from top to bottom by clipping the canvas to a rectangle whose bottom
 * edge moves from the block's top to its bottom as time runs from startTime to endTime. applyAlpha
 * saves and clips before the words are drawn, and restorePaint restores afterwards under the same
 * time test, so each save has exactly one restore.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 该动画展现时间跨度和片头到片尾一致
 */
public class ClipReveal extends TxtAnimBase {

    public ClipReveal(TxtTitleParams param, TxtSpiltHelper.TxtInfo mTitleInfo, int index, float totalTime) {
        super(param, mTitleInfo, index, totalTime);
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        // Set after super.init so it replaces any enter fade chosen there; the clip alone brings
        // the text in.
        fadeInDuration = 0;
    }

    @Override
    protected void applyAlpha(Canvas canvas, TextPaint paint, float timeMills) {
        super.applyAlpha(canvas, paint, timeMills);
        //按播放进度从上向下裁剪出文字块的显示区域
        if (timeMills >= startTime && timeMills < endTime) {
            RectF rectF = info.getTxtShowRectF();
            canvas.save();
            // Bottom edge moves linearly: with top 100, height 200 and timeMills a quarter of the
            // way from startTime to endTime, the clip ends at y = 150.
            canvas.clipRect(rectF.left, rectF.top, rectF.right, (timeMills - startTime) / (endTime - startTime) * rectF.height() + rectF.top);
        }
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float timeMills) {
        super.restorePaint(canvas, paint, timeMills);
        if (timeMills < startTime || timeMills >= endTime) {
            return;
        }
        canvas.restore();
    }

}
