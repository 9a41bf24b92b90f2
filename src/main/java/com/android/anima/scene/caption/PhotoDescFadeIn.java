/*
 * Fades a caption in: text and shadow opacity follow the fraction of aniDrawable's appear frames
 * that has elapsed, and the shadow stays at its full value once that window is over.
 */
package com.android.anima.scene.caption;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.BitmapEffects;

public class PhotoDescFadeIn extends AniTextDecorate{

    public PhotoDescFadeIn(AnimationStep drawable, String text, ShotImageTextStyle textStyle) {
        super(drawable, text, textStyle);
        setAlignment(2);
        // The delay equals the appear frame count of the step passed in, so the caption timing
        // follows that step's appear length.
        setDelayFrames(drawable.getAppearFrameCount());
        setAppearFrames(9);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint mPaint, int position) {
        textPaint.setAlpha(255);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint mPaint, int position) {
        // With an appear count of 9, position 3 gives rate 1/3, text alpha 85 and a shadow alpha
        // argument of 51 (153 / 3). Position 0 gives 0 for both.
        if(position < aniDrawable.getAppearFrameCount()){
            float rate = (float) position / aniDrawable.getAppearFrameCount();
            textPaint.setAlpha((int)(255 * rate));
            textPaint.setShadowLayer(1.0f, 2.0f, 2.0f,
                    BitmapEffects.withAlpha(Color.BLACK, rate * 153f));
        }
        else{
            textPaint.setShadowLayer(1.0f, 2.0f, 2.0f,
                    BitmapEffects.withAlpha(Color.BLACK, 153f));
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // The 35 bottom margin is set only for full-screen layouts, after the base initOnce has
        // run.
        if(isFullScreen()){
            setBottomMargin(35);
        }
    }
}
