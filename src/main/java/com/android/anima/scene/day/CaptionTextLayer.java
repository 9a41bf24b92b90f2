/*
 * Lays out a caption over a day-scene photo. The constructor sets a bottom margin from the icon
 * width; the first draw derives the content width from the canvas and the shared DayLayoutConfig,
 * and from it sets the side padding and text size.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;

/**
 * 文字描述模版
 */
public class CaptionTextLayer extends AniTextDecorate {

    DayLayoutConfig layout;

    public CaptionTextLayer(DayLayoutConfig layout, AnimationStep imageAnimation, String text, ShotImageTextStyle style) {
        super(imageAnimation, text, style);
        this.layout = layout;
        // iconWidth 53 plus 30 gives a bottom margin of 83.
        setBottomMargin((int) (layout.iconWidth + 30));
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        float imageHeight = getRealHeight(layout.marginLeft);
        float contentHeight = canvasHeight - imageHeight - getRealHeight(layout.marginTop);
        // Keeps the 843:1674 design ratio: with canvasHeight 1920 and both getRealHeight values at
        // 40, contentHeight is 1840 and contentWidth about 926.6.
        float contentWidth = contentHeight * layout.designWidth / layout.designHeight;
        float textScale = contentWidth / canvasWidth;
        // Centres a caption 80% as wide as the content: with canvasWidth 1080 this is (1080 -
        // 741.3) / 2, about 169.4, and textScale is about 0.858.
        float leftMargin = (canvasWidth - contentWidth * 0.8f) / 2;
        setHorizontalPadding((int) AnimationMath.inverseScale(leftMargin, canvasWidth));
        if (style != null) {
            setScaledTextSize(style.getSize() * textScale);
        }
    }
}
