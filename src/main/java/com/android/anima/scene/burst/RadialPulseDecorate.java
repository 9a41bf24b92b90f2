/*
 * Draws a cycling photo slideshow during the appear frames and, from frame 19 on, lays a radial
 * gradient over it with a horizontal band cut out of the middle. In the pulse stage the cut-out
 * band narrows from almost full height to 20% of the height. In the fade stage that follows, the
 * gradient steps through three color sets, the band narrows further, and a thin gradient strip is
 * drawn across the centre. initOnce must run before the pulse frames, because it sets the radius
 * and builds the shader the pulse stage fills with. Both stages wrap their fill between the
 * eraser's beginErase and endErase calls.
 */
package com.android.anima.scene.burst;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

public class RadialPulseDecorate extends AniDecorateAdapter {

    /**
     * This is the same array the constructor receives, so it must be non-empty: afterDraw takes
     * the photo index modulo its length.
     */
    private Bitmap[] photos;
    protected Paint paint;
    /**
     * Each photo stays on screen for this many frames: frame 5 gives 5 / 2 = 2, so photos[2 %
     * photos.length] is drawn.
     */
    private int framesPerImage = 2;
    private int pulseStart;
    private int pulseDuration;
    private int fadeDuration;
    /**
     * Null until initOnce builds it at the canvas size; the pulse stage fills with it.
     */
    RadialGradient radialGradient = null;
    private float shrinkRatio = 0.2f;
    private float pulseBase = 0.3f;
    private float pulseRange = 0.13f;
    private PathEraser clipHelper;
    private float maxRadius;
    private LinearInterpolator linearInterp;
    private int[] colors;
    private float[] positions;

    public RadialPulseDecorate(
            AnimationStep animationConfig,
            Bitmap[] photos) {
        super(animationConfig);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        this.photos = photos;
        // The pulse stage covers frames 19 up to but not including 47 (19 + 28). The fade stage
        // starts at frame 47, and its progress reaches 1 after 6 frames.
        pulseStart = 19;
        pulseDuration = 28;
        fadeDuration = 6;
        colors = new int[]{
                Color.parseColor("#480680"),
                Color.parseColor("#480680"),
                Color.parseColor("#360660"),
        };
        // Stops: the first color holds out to 70% of the radius, then blends into the last color
        // at the rim.
        positions = new float[]{
                0f, 0.7f, 1
        };
        clipHelper = new PathEraser();
        linearInterp = new LinearInterpolator();
    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int i) {
        // Nothing is drawn once the frame reaches the drawable's appear count. The passed-in paint
        // draws the photo, while both effect stages use this class's own paint, so their shader
        // stays off the caller's paint.
        if (i < aniDrawable.getAppearFrameCount()) {
            int image = i / framesPerImage;
            Bitmap image1 = photos[image % photos.length];

            // 绘制背景图片
            canvas.drawBitmap(image1, AreaUtils.getInCenter(image1, canvasWidth / canvasHeight),
                    new RectF(0, 0, canvasWidth, canvasHeight), paint);

            // 处理脉冲效果
            if (i >= pulseStart && i < pulseStart + pulseDuration) {
                int animFrame = i - pulseStart;
                // Progress counts the current frame, so the first pulse frame is already 1/28
                // (about 0.036) and frame 46 reaches exactly 1.
                float animProgress = (float) (animFrame + 1) / pulseDuration;
                float factor = linearInterp.getInterpolation(animProgress);

                // 开始擦除操作
                clipHelper.beginErase(canvas);

                this.paint.setShader(radialGradient);
                // Fills the whole canvas with the gradient inside the erase pass; the rectangle
                // added next is the region handed to the eraser.
                canvas.drawRect(0, 0, canvasWidth, canvasHeight, this.paint);

                // 计算擦除边距比例，随时间逐渐增加
                float elasticStrength = factor*(1-shrinkRatio)/2;

                // 计算边距高度
                float stableHeight = canvasHeight * elasticStrength;

                // 创建擦除矩形
                RectF eraseArea = new RectF(0f, stableHeight,
                        canvasWidth, canvasHeight - stableHeight);
                // The erased band is centred vertically, and its top and bottom margins each grow
                // to 0.4 H. At frame 19 each margin is about 0.014 H. At frame 46 each is 0.4 H,
                // leaving a band 0.2 H tall between the gradient bars.
                clipHelper.addEraseRect(eraseArea);

                // 结束擦除操作
                clipHelper.endErase(canvas);
            }

            // 处理褪色阶段
            if (i >= pulseStart + pulseDuration) {
                int animFrame = i - pulseStart - pulseDuration;
                // The first fade frame (47) already gives 1/6. From frame 52 on, the value would
                // pass 1 and is clamped.
                float animProgress = (float) (animFrame + 1) / fadeDuration;
                // 将动画进度限制在0-1范围内
                if (animProgress > 1) animProgress = 1;
                float factor = linearInterp.getInterpolation(animProgress);

                int[] colors;
                RadialGradient radialGradient1;
                // These thresholds choose the color set for each frame. Frame 47 (0.167) takes the
                // first set. Frames 48 and 49 (0.333 and 0.5) take the second, since 0.333 already
                // exceeds 0.33. Frame 50 onward takes the third.
                if (factor <= 0.33f) {
                    int color1 = Color.parseColor("#6E08C6");
                    colors = new int[]{
                            Color.parseColor("#6E08C6"),
                            Color.parseColor("#6E08C6"),
                            Color.parseColor("#31007E"),
                    };
                    // Each branch rebuilds the gradient with maxRadius from initOnce and the
                    // shared stops, so only the colors change.
                    radialGradient1 = new RadialGradient(canvasWidth / 2, canvasHeight / 2,
                            maxRadius, colors, positions, Shader.TileMode.CLAMP);
                } else if (factor <= 0.66f) {
                    int color1 = Color.parseColor("#500194");
                    colors = new int[]{
                            Color.parseColor("#500194"),
                            Color.parseColor("#500194"),
                            Color.parseColor("#24015F"),
                    };
                    radialGradient1 = new RadialGradient(canvasWidth / 2, canvasHeight / 2,
                            maxRadius, colors, positions, Shader.TileMode.CLAMP);
                } else {
                    int color1 = Color.parseColor("#31005E");
                    colors = new int[]{
                            Color.parseColor("#31005E"),
                            Color.parseColor("#31005E"),
                            Color.parseColor("#170033"),
                    };
                    radialGradient1 = new RadialGradient(canvasWidth / 2, canvasHeight / 2,
                            maxRadius, colors, positions, Shader.TileMode.CLAMP);
                }

                // 应用修改后的渐变
                this.paint.setShader(radialGradient1);

                // 开始擦除操作
                clipHelper.beginErase(canvas);

                // 绘制整个画布
                canvas.drawRect(0, 0, canvasWidth, canvasHeight, this.paint);

                // 计算擦除边距比例，随时间逐渐增加
                float elasticStrength = 1 - pulseBase + (pulseBase - pulseRange) * factor;

                // 计算边距高度
                float stableHeight = canvasHeight * elasticStrength / 2;

                // 创建擦除矩形
                RectF eraseArea = new RectF(0f, stableHeight,
                        canvasWidth, canvasHeight - stableHeight);
                // Each margin is 0.35 H + 0.085 H × factor. At frame 47 that is about 0.364 H,
                // giving a band about 0.27 H tall. From frame 52 on it is 0.435 H, leaving a band
                // 0.13 H tall.
                clipHelper.addEraseRect(eraseArea);

                // 结束擦除操作
                clipHelper.endErase(canvas);

                // 渐变条高度随进度增加
                float gradientHeight = factor * 0.06f * canvasHeight;

                // 在画布中央绘制渐变条
                float centerY = canvasHeight / 2f;
                // Drawn after endErase, so it sits inside the open band. The strip is factor ×
                // 0.06 H tall around the vertical centre: 0.01 H at frame 47 and 0.06 H once
                // progress reaches 1.
                canvas.drawRect(0f, centerY - gradientHeight / 2f,
                        canvasWidth, centerY + gradientHeight / 2f, this.paint);
            }
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int i) {
        // 可以在此添加绘制前的准备工作
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // Half the canvas diagonal, the distance from the centre to a corner, so the gradient's
        // last stop reaches the corners.
        maxRadius = (float) (Math.sqrt(canvasWidth * canvasWidth / 4f
                + canvasHeight * canvasHeight / 4));
        radialGradient = new RadialGradient(canvasWidth / 2f, canvasHeight / 2f
                , maxRadius, colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(radialGradient);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles each live photo and clears its slot. The array is the one passed to the
        // constructor, so the caller's references are cleared too.
        for (int i = 0; i < photos.length; i++) {
            if (photos[i] != null && !photos[i].isRecycled()) {
                photos[i].recycle();
                photos[i] = null;
            }
        }
    }
}
