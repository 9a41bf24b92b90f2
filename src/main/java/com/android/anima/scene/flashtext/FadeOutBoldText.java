/*
 * Draws centred, white, fake-bold text that stays opaque until frame 7 and then fades out over the
 * remaining frames. onDrawOverlay computes a clamped alpha on the shared textPaint from the
 * current frame. Once fading has begun, onDrawContent puts textPaint back to full opacity after
 * the parent call. initOnce sets size, colour and weight after the parent's one-time setup.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

/**
 * 加粗居中显示后快速消失
 */
public class FadeOutBoldText   extends AniTextDecorate {



    /**
     * 在何时消失
     */
    private int fadeStartFrame;

    private LinearInterpolator interpolator;

    public FadeOutBoldText(AnimationStep delegateDrawable, String text, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, textStyle);

        setVerticalCenter(true);

        interpolator = new LinearInterpolator();

        // Frame index from which onDrawOverlay starts lowering the text alpha; earlier frames keep
        // whatever alpha the parent leaves.
        fadeStartFrame = 7;
    }



    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawContent(canvas, paint, currentFrame);
        // Putting textPaint back to opaque after the parent call keeps the faded alpha from
        // onDrawOverlay from lingering on the shared paint.
        if (currentFrame >= fadeStartFrame) {
            textPaint.setAlpha(255);
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawOverlay(canvas, paint, currentFrame);

        float alphaOffset = 0;
        if (currentFrame >= fadeStartFrame) {

            // The denominator counts frames left until the end, not frames since the fade began,
            // so progress reaches 1 before the last frame. With 20 total frames: frame 7 gives
            // 1/13 (alpha about 235), frame 13 gives 7/7 (alpha 0), and frame 14 gives 8/6, which
            // is clamped to 0.
            float progress = (float) (currentFrame - fadeStartFrame + 1) / (originalDrawable.getTotalFrame() - currentFrame);
            float interpolation = interpolator.getInterpolation(progress);
            alphaOffset = (1 - interpolation) * 255;
            // The clamps keep the value in the 0 to 255 range setAlpha takes. Progress above 1,
            // and the infinite value when currentFrame equals the total frame count, both end as
            // 0.
            if (alphaOffset < 0) {
                alphaOffset = 0;
            }
            if (alphaOffset > 255) {
                alphaOffset = 255;
            }
            textPaint.setAlpha((int) alphaOffset);

        }
    }




    /**
     * 复用父类逻辑
     */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        super.drawText(canvas, paint, currentFrame);
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // Runs after super.initOnce, so these size, colour and bold settings sit on top of
        // whatever the parent's setup left on textPaint.
        textPaint.setTextSize(AnimationMath.scaleByHeight1080(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 34f), canvasWidth));
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
    }
}
