/*
 * Draws a white split that opens from the canvas center during the step's appear frames. Three
 * vertical lines on each side move outward from the middle, the outer pair's strips go to a
 * PathEraser as erase paths, and a translucent white wash covers the canvas. beforeDraw creates
 * that eraser, so it must run before afterDraw. From fadeStartFrame the line and wash alphas fall
 * linearly.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class CenterSplitDecorate extends AniDecorateAdapter {

    private Paint paint;


    /**
     * Field initializers run before this body, so startAlpha and endAlpha already hold 128 and 178
     * here, and the 20 and 12 assigned below replace the declared 17 and 10.
     */
    public CenterSplitDecorate(AnimationStep data) {
        super(data);
        delayFrames = 20;
        fadeStartFrame = 12;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);

        LinearInterpolator interpolator;
        interpolator = new LinearInterpolator();

        // With delayFrames of 20 this is 1/80, so startX in afterDraw grows by width/160 each
        // frame.
        frameStep = 1f / (float) (delayFrames * 4);


        // The appear count must exceed 12, because exactly 12 makes the step infinite.
        startAlphaStep = (float) startAlpha / (data.getAppearFrameCount() - fadeStartFrame);
        // With 30 appear frames the steps are 128/18 ≈ 7.1 and 178/18 ≈ 9.9 alpha per frame.
        endAlphaStep = (float) endAlpha / (data.getAppearFrameCount() - fadeStartFrame);
    }

    private PathEraser delegate;


    private int startAlpha = 128;
    private int endAlpha = (int) (255 * 0.7);

    private int delayFrames = 17;
    private float startAlphaStep;
    private float endAlphaStep;
    private int fadeStartFrame = 10;//多少帧开始渐隐

    private float frameStep;

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {

        if (delegate == null) {
            delegate = new PathEraser(aniDrawable);
        }
        if (currentFrame < delayFrames) {
            delegate.beforeDraw(canvas, paint, currentFrame);
        }

    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {
        if (currentFrame >= aniDrawable.getAppearFrameCount()) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        float dy = height;
        float endAlpha = this.endAlpha;
        float startAlpha = this.startAlpha;
        float startX = (currentFrame + 1) * frameStep * width / 2;

        if (currentFrame >= fadeStartFrame) {
            // frameCount is 1 at fadeStartFrame, so on the last appear frame it equals
            // appearFrameCount - fadeStartFrame and both alphas reach 0.
            int frameCount = currentFrame - fadeStartFrame + 1;
            endAlpha = endAlpha - this.endAlphaStep * frameCount;
            startAlpha = startAlpha - this.startAlphaStep * frameCount;
        }
        if (endAlpha < 0) {
            endAlpha = 0;
        }
        if (startAlpha < 0) {
            startAlpha = 0;
        }

        this.paint.setAlpha((int) endAlpha);

        Path mPath = null;
        for (int i = 0; i < 3; i++) {
            float x = 0;
            if (i == 0) {
                x = width / 2 - startX;
            } else {
                x = width / 2 - i * 2 * startX;
            }
            if (x >= 0 && x < width / 2 - frameStep * width) {
                float y = 0;
                canvas.drawLine(x, y, x, dy, this.paint);
                if (i == 2) {
                    // The strip from the left edge to the outer left line goes to the eraser on
                    // every frame that line is drawn.
                    mPath = new Path();
                    mPath.moveTo(x, 0);
                    mPath.lineTo(x, dy);
                    mPath.lineTo(0, height);


                    mPath.lineTo(0, 0);

                    mPath.close();
                    delegate.addErasePath(mPath);
                }
            }

            x = 0;
            if (i == 0) {
                x = width / 2 + startX;
            } else {
                x = width / 2 + i * 2 * startX;
            }
            if (x <= width && x > width / 2 + frameStep * width) {
                float y = 0;
                canvas.drawLine(x, y, x, dy, this.paint);
                if (i == 2) {
                    mPath = new Path();
                    mPath.moveTo(x, 0);
                    mPath.lineTo(x, dy);
                    mPath.lineTo(width, height);


                    mPath.lineTo(width, 0);

                    mPath.close();
                    delegate.addErasePath(mPath);
                }
            }
        }


        // The wash is drawn last, so its startAlpha white sits over the lines.
        this.paint.setAlpha((int) startAlpha);
        canvas.drawRect(new Rect(0, 0, width, height), this.paint);
        delegate.afterDraw(canvas, paint, currentFrame);
    }
}
