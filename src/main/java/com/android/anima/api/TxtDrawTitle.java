/*
 * Wraps one title text animation. The constructor builds it from the title parameters, text and
 * video size, then gives it scale, timing and the shared shader and icon caches. draw and
 * isInShowTime pass straight through to it.
 */
package com.android.anima.api;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;
import com.android.anima.scene.textanim.TxtAnimBase;

import java.util.HashMap;

/**
 * 制作标题使用到的特效
 */
public class TxtDrawTitle {
    private TxtAnimBase drawTitleBase;

    public TxtDrawTitle(TxtTitleParams params, TxtSpiltHelper.TxtInfo dynamicTextContent, int videoWidth, float videoDuring,
            float scaleRatio,float animDuring,float defaultShowTime, HashMap<String, BitmapShader> bitmapShaderList, HashMap<String, Bitmap> iconBitmapList) {

        //制作字幕效果
        drawTitleBase = TxtAnimBase.create(params, dynamicTextContent, videoWidth, videoDuring);

        //效果每个参数
        drawTitleBase.setScale(scaleRatio);
        drawTitleBase.setElapsedTime(animDuring,defaultShowTime);
        drawTitleBase.setBitmapCaches(bitmapShaderList, iconBitmapList);
    }

    public void draw(Canvas canvas, TextPaint textPaint, float animationTime) {
        if (drawTitleBase != null) {
            drawTitleBase.draw(canvas, textPaint, animationTime);
        }
    }

    /**
     * 显示
     */
    public boolean isInShowTime(float animationTimePosition) {
        if (drawTitleBase != null) {
            return drawTitleBase.isActive(animationTimePosition);
        }
        // With no animation held, the title counts as visible, so callers that gate drawing on
        // this keep calling draw, which then does nothing.
        return true;
    }

}
