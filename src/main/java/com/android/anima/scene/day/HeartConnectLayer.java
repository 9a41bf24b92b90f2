/*
 * Draws a phone-call intro over the first photo in three overlapping phases, timed by frame
 * number. Over frames 0 to 17, a hang-up icon and a connect icon swing and cross-fade while
 * sliding to the centre. Over frames 6 to 12, a second hang-up icon on the left fades out along
 * with the caption. A heart at the centre pulses between 1.0 and 1.1 times its size. initOnce
 * computes every rectangle and swingDistance, which afterDraw needs, and onDestroy recycles the
 * three bitmaps.
 */
package com.android.anima.scene.day;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;

public class HeartConnectLayer extends AniTextDecorate {
    DayLayoutConfig layout;
    Bitmap heartBitmap;
    Bitmap hangUpBitmap;
    Bitmap connectBitmap;
    private AccelerateDecelerateInterpolator accelerateInterpolator;
    private LinearInterpolator linearInterpolator;
    PulseInterpolator pulseInterpolator;
    Rect heartSrcRect;
    Rect hangUpSrcRect;
    Rect connectSrcRect;
    RectF swingDstRect;
    RectF hangUpDstRect;
    RectF heartDstRect;
    float swingDistance;
    private int swingFrames;
    private int fadeStartFrame;
    private int fadeEndFrame;
    private int pulseFrames;

    public HeartConnectLayer(AnimationStep aniDrawable, String text, ShotImageTextStyle style, DayLayoutConfig layout) {
        super(aniDrawable, text, style);
        this.layout = layout;
        heartBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.day_heart);
        hangUpBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.day_hang_up);
        connectBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.day_connect);
        // Setting anchorBottom to false places the text away from the bottom anchor used by the
        // other layers; its bottom margin is 425 + 50 = 475.
        this.anchorBottom = false;
        this.setAlignment(2);
        this.setBottomMargin(425 + 50);
        this.accelerateInterpolator = new AccelerateDecelerateInterpolator();
        this.linearInterpolator = new LinearInterpolator();
        this.pulseInterpolator = new PulseInterpolator();
        // Frame timings: the swing lasts 18 frames, the fade runs from frame 6 up to 13, and a
        // pulse cycle spans 24 frames.
        this.swingFrames = 18;
        this.fadeStartFrame = 6;
        this.fadeEndFrame = 13;
        this.pulseFrames = 24;
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {
        super.afterDraw(canvas, paint, currentFrame);
        // 第一阶段 电话对切
        if (currentFrame < swingFrames) {
            // At frame 9 the input is 0.5 and the ease gives 0.5, so both icons move left by half
            // of swingDistance.
            float interpolation = accelerateInterpolator.getInterpolation((float) currentFrame / swingFrames);
            float offsetX = -(interpolation * swingDistance);
            float rotation = 1 - interpolation;
            int alpha = (int) (255 * rotation);

            canvas.save();
            // hangUpDrawable
            canvas.translate(offsetX, 0);
            // The hang-up icon turns from -140 degrees to 0 while its alpha rises from 0 to 255;
            // at frame 9 it sits at -70 degrees with alpha 128.
            canvas.rotate(-1 * rotation * 140, swingDstRect.centerX(), swingDstRect.centerY());
            paint.setAlpha(255 - alpha);
            canvas.drawBitmap(hangUpBitmap, hangUpSrcRect, swingDstRect, paint);
            canvas.restore();

            canvas.save();
            // connectDrawable
            canvas.translate(offsetX, 0);
            // The connect icon does the reverse, turning from 0 to 140 degrees while fading out;
            // at frame 9 it sits at 70 degrees with alpha 127.
            canvas.rotate(interpolation * 140, swingDstRect.centerX(), swingDstRect.centerY());
            paint.setAlpha(alpha);
            canvas.drawBitmap(connectBitmap, connectSrcRect, swingDstRect, paint);
            canvas.restore();

            // The paint is shared with the later draws, so its alpha has to be put back.
            paint.setAlpha(255);
        } else {
            canvas.save();
            // Moving left by swingDistance puts swingDstRect's centre at the canvas centre, where
            // the hang-up icon stays after the swing.
            canvas.translate(-swingDistance, 0);
            canvas.drawBitmap(hangUpBitmap, hangUpSrcRect, swingDstRect, paint);
            canvas.restore();
        }
        // 第二阶段 渐变一个
        if (currentFrame < fadeStartFrame) {
            canvas.drawBitmap(hangUpBitmap, hangUpSrcRect, hangUpDstRect, paint);
        } else if (currentFrame < fadeEndFrame) {
            // At frame 9 the input is 3/7, about 0.43, which gives alpha 145; from frame 13 on
            // this icon is no longer drawn.
            float interpolation = linearInterpolator.getInterpolation((currentFrame - fadeStartFrame) / (float) (fadeEndFrame - fadeStartFrame));
            int alpha = (int) (255 * (1 - interpolation));
            paint.setAlpha(alpha);
            canvas.drawBitmap(hangUpBitmap, hangUpSrcRect, hangUpDstRect, paint);
            paint.setAlpha(255);
        }
        // 第三阶段 闪烁
        float interpolation = pulseInterpolator.getInterpolation(currentFrame / (float) pulseFrames);
        float pulse = 1f + interpolation * 0.1f;
        canvas.save();
        canvas.scale(pulse, pulse, heartDstRect.centerX(), heartDstRect.centerY());
        canvas.drawBitmap(heartBitmap, heartSrcRect, heartDstRect, paint);
        canvas.restore();
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        // The text follows the second icon's fade exactly and is not drawn from frame 13 on.
        if (currentFrame < fadeStartFrame) {
            super.drawText(canvas, paint, currentFrame);
        } else if (currentFrame < fadeEndFrame) {
            float interpolation = linearInterpolator.getInterpolation((currentFrame - fadeStartFrame) / (float) (fadeEndFrame - fadeStartFrame));
            int alpha = (int) (255 * (1 - interpolation));
            textPaint.setAlpha(alpha);
            super.drawText(canvas, paint, currentFrame);
            textPaint.setAlpha(255);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        float imageHeight = getRealHeight(layout.marginLeft);
        float contentHeight = canvasHeight - imageHeight - getRealHeight(layout.marginTop);
        float contentWidth = contentHeight * layout.designWidth / layout.designHeight;
        float textScale = contentWidth / canvasWidth;
        // The text spans 70% of contentWidth, centred.
        float leftMargin = (canvasWidth - contentWidth * 0.7f) / 2;
        setHorizontalPadding((int) AnimationMath.inverseScale(leftMargin, canvasWidth));
        if (style != null) {
            setScaledTextSize(style.getSize() * textScale);
        }
        heartSrcRect = new Rect(0, 0, heartBitmap.getWidth(), heartBitmap.getHeight());
        hangUpSrcRect = new Rect(0, 0, hangUpBitmap.getWidth(), hangUpBitmap.getHeight());
        connectSrcRect = new Rect(0, 0, connectBitmap.getWidth(), connectBitmap.getHeight());

        // Both icons are squares with side 0.16 of contentWidth, centred on the line dstY; with
        // contentWidth 926.6 the side is about 148.3 and swingDistance about 185.3.
        float dstY = canvasHeight - getRealHeight(layout.bottomOffset);
        swingDistance = contentWidth * layout.shiftRatio;
        // The swinging icons start right of centre by swingDistance, and the second hang-up icon
        // sits left of centre by the same amount.
        swingDstRect = new RectF(
                canvasWidth / 2f + swingDistance - (contentWidth * 0.16f / 2),
                dstY - (contentWidth * 0.16f / 2),
                canvasWidth / 2f + swingDistance + (contentWidth * 0.16f / 2),
                dstY + (contentWidth * 0.16f / 2)
        );
        hangUpDstRect = new RectF(
                canvasWidth / 2f - swingDistance - (contentWidth * 0.16f / 2),
                dstY - (contentWidth * 0.16f / 2),
                canvasWidth / 2f - swingDistance + (contentWidth * 0.16f / 2),
                dstY + (contentWidth * 0.16f / 2)
        );
        // The heart is 22% of contentWidth wide, with its height scaled to keep the bitmap's
        // aspect ratio, and is centred on the canvas.
        float scaledHeartWidth = contentWidth * 0.22f;
        float scaledHeartHeight = heartBitmap.getHeight() * scaledHeartWidth / heartBitmap.getWidth();
        heartDstRect = new RectF(
                canvasWidth / 2f - scaledHeartWidth / 2,
                canvasHeight / 2f - scaledHeartHeight / 2,
                canvasWidth / 2f + scaledHeartWidth / 2,
                canvasHeight / 2f + scaledHeartHeight / 2
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmaps were decoded in the constructor, so recycling them here frees them; after
        // this call the layer cannot draw the icons again.
        if (heartBitmap != null && !heartBitmap.isRecycled()) {
            heartBitmap.recycle();
            heartBitmap = null;
        }
        if (hangUpBitmap != null && !hangUpBitmap.isRecycled()) {
            hangUpBitmap.recycle();
            hangUpBitmap = null;
        }
        if (connectBitmap != null && !connectBitmap.isRecycled()) {
            connectBitmap.recycle();
            connectBitmap = null;
        }
    }

    /**
     * Maps the input to a step pattern of 1 and 0 at the cut points 0.2, 0.4, 0.6, 0.75 and 0.9,
     * and returns 0 for any input of 1 or more.
     */
    private class PulseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            if (input <= 0.2f) {
                return 1;
            } else if (input <= 0.4f) {
                return 0;
            } else if (input <= 0.6f) {
                return 1;
            } else if (input <= 0.75f) {
                return 0;
            } else if (input <= 0.9f) {
                return 1;
            } else if (input < 1f) {
                return 0;
            } return 0;
        }
    }
}
