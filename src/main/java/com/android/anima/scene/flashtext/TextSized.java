/*
 * Draws the decoration's text in white with an optional font size in dp. The size is converted to
 * pixels and adapted to the canvas once, in initOnce.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.DensityUtils;
import com.android.anima.utils.AnimationMath;

/**
 * 这里的size表示字体大小
 * 在去除背景的文字动画的基础上，增加自定义大小
 */
public class TextSized extends AniTextDecorate {

    /**
     * Size in dp; zero or a negative value keeps the text size that AniTextDecorate's initOnce set
     * up.
     */
    protected int fontSize;

    public TextSized(AnimationStep stepDrawable,
                     String text, int fontSize, ShotImageTextStyle textStyle) {
        super(stepDrawable, text, textStyle);
        this.fontSize = fontSize;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        // The base setup runs first, so the color and size set here override its defaults.
        super.initOnce(canvas);
        textPaint.setColor(Color.WHITE);
        //文字大小控制
        if (fontSize > 0) {
            textPaint.setTextSize(AnimationMath.scaleByHeight1080(
                    DensityUtils.dpToPx(SceneManager.GlobalAppContext, fontSize),
                    canvasWidth));
        }
    }
}
