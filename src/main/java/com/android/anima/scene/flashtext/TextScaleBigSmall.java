/*
 * Shows black bold text that shrinks from eight times its size down to normal over a light grey
 * full-canvas rectangle. The shrink runs over the wrapped step's total frames minus six hold
 * frames, and the text then stays at scale 1. onDrawOverlay paints the rectangle, then saves and
 * scales the canvas. onDrawContent restores that save on every frame, so the two must always be
 * called as a pair.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.DensityUtils;
import com.android.anima.utils.AnimationMath;

public class TextScaleBigSmall extends AniTextDecorate {
    private Paint paint;
    private LinearInterpolator interpolator;
    /**
     * Frames at the end of the step that are drawn at normal size after the shrink finishes.
     */
    private int holdFrames;
    private float startScale = 8f;
    private float endScale = 1f;

    public TextScaleBigSmall(AnimationStep aniDrawable,
                             String text, ShotImageTextStyle textStyle) {
        super(aniDrawable, text, textStyle);
        setVerticalCenter(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E5E5E5"));
        interpolator = new LinearInterpolator();
        new AnticipateOvershootInterpolator();
        holdFrames = 6;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frameNo) {
        super.onDrawContent(canvas, paint, frameNo);
        canvas.restore();
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int frameNo) {
        super.onDrawOverlay(canvas, paint, frameNo);
        // Uses the field paint (light grey fill), not the paint passed in, to cover the whole
        // canvas behind the text.
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, this.paint);
        float ractio = 1;
        // For example, with 30 total frames the shrink runs over 24: frame 12 gives ratio 0.5 and
        // a scale of 8 - 7 * 0.5 = 4.5. If the step has 6 frames or fewer, the test never holds
        // and the text is always at scale 1.
        if (frameNo < originalDrawable.getTotalFrame() - holdFrames) {
            ractio = interpolator.getInterpolation((float) frameNo / (float) (originalDrawable.getTotalFrame() - holdFrames));
        }
        float sc = startScale - (startScale - endScale) * ractio;
        canvas.save();
        canvas.scale(sc, sc, canvasWidth / 2f, canvasHeight / 2f);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // A fixed 28 dp size, converted to pixels and adapted to the canvas through
        // scaleByHeight1080 with canvasWidth, so the scale factor alone sets how large the text is
        // drawn.
        textPaint.setTextSize(AnimationMath.scaleByHeight1080(
                DensityUtils.dpToPx(SceneManager.GlobalAppContext, 28f),
                canvasWidth));
        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);
    }
}
