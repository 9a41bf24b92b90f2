/*
 * Draws a text caption with alignment 2. Once the base setup has run, it adds a bottom margin of
 * 35 when the step is full screen.
 */
package com.android.anima.scene.slide2;

import android.graphics.Canvas;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;

public class CaptionDecorate extends AniTextDecorate {

    public CaptionDecorate(AnimationStep itemDrawable, String text, ShotImageTextStyle textStyle) {
        super(itemDrawable, text, textStyle);
        setAlignment(2);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        // The full-screen check comes after the base setup, so it reads the state that setup
        // established.
        super.initOnce(canvas);
        if(isFullScreen()){
            setBottomMargin(35);
        }
    }
}
