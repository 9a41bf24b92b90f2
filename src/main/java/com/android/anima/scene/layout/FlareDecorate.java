/*
 * Draws an overlay after the wrapped step. It lays a white wash and a stretched fog bitmap whose
 * alphas follow the frame position, then a row of three white diamonds with a line from each side
 * edge. The diamonds go through three phases: spin and spread, hold still, then burst outward
 * while growing and fading. initOnce sizes everything from the canvas, and afterDraw relies on
 * those sizes. onDestroy releases the fog bitmap.
 */
package com.android.anima.scene.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

public class FlareDecorate extends AniDecorateAdapter {
    private float shapeSize;
    private float shapeGap;
    /**
     * Both centers stay -1 until initOnce sets them to the canvas middle.
     */
    private float centerY = -1;
    private float centerX = -1;
    /**
     * This is the diamond paint. In afterDraw a parameter with the same name shadows it, so the
     * diamond code there refers to it as this.paint.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineLength;
    private AccelerateDecelerateInterpolator interpolator;
    private Bitmap fogBitmap;
    private Paint linePaint;
    /**
     * Both values are static and writable, so changing them affects every instance.
     */
    public static int frameCount = 72;//总帧数
    public static float fogDuration = 28.8F;//动画持续时间
    public int startFrame = 0;

    public FlareDecorate(AnimationStep itemDrawable) {
        super(itemDrawable);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        interpolator = new AccelerateDecelerateInterpolator();

        fogBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.fog_end);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int position) {

    }

    //drawable绘制结束
    @Override
    public void afterDraw(Canvas canvas, Paint paint, int position) {
        if (position >= startFrame) {
            //第一次出现背景不透明度升
            int half = frameCount / 2;
            // With half = 36, frame 0 gives 1*204/36 = 5, frame 35 gives 204, frame 36 gives 205
            // and frame 71 gives 255. The value comes from the absolute position, not from
            // startFrame.
            int alpha = position < half ? (position + 1) * 204 / half : 204 + (1 + position - half) * 51 / half;//不透明度先从 0 升到 80%，再升到 100%
            int whiteColor = Color.WHITE;
            canvas.drawColor(BitmapEffects.withAlpha(whiteColor, alpha));

            //不透明度
            alpha = 0;
            // The fog rises to 204 by about frame 25.92 (72 * 0.3 * 1.2). It then climbs to 255 by
            // about 60.48 and drops to 0 by 86.4. Past that, alpha stays 0.
            if (position < frameCount * 0.3F * 1.2) {
                alpha = (int) ((position + 1) * 204 / (frameCount * 0.3F * 1.2));
            } else if (position < (frameCount * 1.2 * 0.7)) {
                alpha = (int) (204 + (position - (frameCount * 0.3F * 1.2) + 1) * 51 / ((frameCount * 1.2 * 0.7) - (frameCount * 0.3F * 1.2)));
            } else if (position < frameCount * 1.2) {
                alpha = (int) (255 - (position - (frameCount * 1.2 * 0.7) + 1) * 255 / ((frameCount * 1.2) - (frameCount * 1.2 * 0.7)));
            }
            // The ramps can overshoot their range on edge frames, so the result is clamped to
            // 0..255 before setAlpha.
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 255) {
                alpha = 255;
            }
            paint.setAlpha(alpha);
            // The fog bitmap is stretched over the whole canvas and drawn with the caller's paint,
            // whose alpha is restored right after.
            canvas.drawBitmap(fogBitmap, new Rect(0, 0, fogBitmap.getWidth(), fogBitmap.getHeight()), new RectF(0, 0, canvasWidth, canvasHeight), paint);
            paint.setAlpha(255);

            int pos = position;
            // Phase one, for the first 28.8 frames after startFrame. It is checked first, so it
            // takes priority over the later branches.
            if (pos < startFrame + fogDuration) {
                //第一种效果，回旋镖动能到中间
                canvas.save();
                // The eased progress runs to 1 at the last frame of the phase. The side diamonds
                // move out from the center to their full gap while the group turns half a
                // revolution.
                float radio = interpolator.getInterpolation((pos - startFrame + 1.0F) / fogDuration);
                float adjustedGap = radio * (shapeGap + shapeSize * 2);
                canvas.rotate(radio * 180, centerX, centerY);
                //将白点透明渐强
                int ssPos = position - startFrame;
                float sparkleCompleteFrame = 4.7999997F;//动画完成时需要的时间
                // The fade-in lasts 4.8 frames: ssPos 0 gives 255/4.8 = 53 and ssPos 4 gives 265,
                // which is capped at 255.
                float alpha1 = ssPos < sparkleCompleteFrame ? Math.min((ssPos + 1) * 255 / sparkleCompleteFrame, 255) : 255;
                if (ssPos < sparkleCompleteFrame) {
                    drawSparkleFaded(canvas, adjustedGap, alpha1, alpha1);
                } else {
                    drawSparkle(canvas, adjustedGap);
                }
                // The rotation is undone before the lines are drawn, so the lines stay horizontal.
                canvas.restore();

                //同时出现两条白线
                float lineWidth = radio * lineLength;
                // Each line grows from its own canvas edge toward the center, up to lineLength.
                canvas.drawLine(0, centerY, lineWidth, centerY, linePaint);
                canvas.drawLine(canvasWidth, centerY, canvasWidth - radio * lineLength, centerY, linePaint);
            } else if (pos >= 36 && pos < (36 + fogDuration)) {
                //第二种效果  回旋镖弹开 并变大
                float startFame = 36;
                float sparkleCompleteFrame = 18;
                float dPos = pos - startFame + 1;
                // The side offset shrinks from the full gap to 0 at dPos 18. After that it turns
                // negative, so the side diamonds cross over to the opposite sides.
                float distance = (shapeGap + shapeSize * 2) - (shapeGap + shapeSize * 2) * dPos / sparkleCompleteFrame;

                float alpha2;
                // In the last 6 frames alpha falls: dPos 23 gives (28.8 - 24) * 255 / 6 = 204. It
                // is floored at 0.
                if ((fogDuration - dPos) <= 6) {
                    alpha2 = (fogDuration - dPos - 1) * 255 / 6;
                    alpha2 = alpha2 < 0 ? 0 : alpha2;
                } else {
                    alpha2 = 255;
                }
                this.paint.setAlpha((int) alpha2);
                // The center diamond grows linearly, reaching about four times shapeSize when dPos
                // equals fogDuration.
                float addV = 3 * shapeSize * dPos / fogDuration;
                float sparkleSize = shapeSize + addV;
                drawDiamond(canvas, centerX, centerY, sparkleSize);

                //中间 3个
                if (fogDuration - dPos > 6) {
                    this.paint.setAlpha(255);
                    drawDiamond(canvas, centerX - distance, centerY, shapeSize);
                    drawDiamond(canvas, centerX + distance, centerY, shapeSize);
                }

                float radio = interpolator.getInterpolation(dPos / fogDuration);

                float startX = radio * lineLength;
                float endX = lineLength;
                float y = centerY;
                linePaint.setAlpha((int) alpha2);
                // Each line's outer end moves inward until it meets the fixed inner end. Lines
                // shorter than 1 pixel are skipped.
                if (endX - startX >= 1) {
                    canvas.drawLine(startX, y, endX, y, linePaint);
                }

                startX = canvasWidth - lineLength;
                endX = canvasWidth - (radio * lineLength);

                if (endX - startX >= 1) {
                    canvas.drawLine(startX, y, endX, y, linePaint);
                }
                linePaint.setAlpha(255);

            } else if (pos < 36) {
                //一开始有3个钻石左右连线
                drawSparkle(canvas, (shapeGap + shapeSize * 2));
                // Between the two animated phases, the diamonds and both full-length lines are
                // drawn still.
                canvas.drawLine(0, centerY, lineLength, centerY, linePaint);
                canvas.drawLine(canvasWidth, centerY, canvasWidth - lineLength, centerY, linePaint);
            }

        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        shapeSize = AnimationMath.scaleWidth(6, canvasHeight);
        shapeGap = AnimationMath.scaleWidth(12, canvasHeight);
        centerY = canvasHeight / 2.0F;
        centerX = canvasWidth / 2.0F;
        // A side diamond's outer tip sits shapeGap + 3 * shapeSize from the center. This length
        // therefore stops each line one shapeGap short of that tip.
        lineLength = (canvas.getWidth() - shapeSize * 6 - shapeGap * 4) / 2;
        linePaint.setStrokeWidth(AnimationMath.scaleWidth(2, canvasHeight));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the bitmap is recycled and nulled, afterDraw has no fog bitmap left to draw.
        if (fogBitmap != null && !fogBitmap.isRecycled()) {
            fogBitmap.recycle();
            fogBitmap = null;
        }
    }

    /**
     * Draws a diamond using the specified center and shape size.
     */
    private void drawDiamond(Canvas canvas, float cx, float cy, float shapeSize) {
        // The vertices sit shapeSize below, left of, above and right of the center, so the diamond
        // is 2 * shapeSize across. It uses the diamond paint field.
        Path path = new Path();
        path.moveTo(cx, cy + shapeSize);
        path.lineTo(cx - shapeSize, cy);
        path.lineTo(cx, cy - shapeSize);
        path.lineTo(cx + shapeSize, cy);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws the center diamond and the two diamonds at gapX on its left and
     * right, all fully opaque.
     */
    private void drawSparkle(Canvas canvas, float gapX) {
        drawSparkleFaded(canvas, gapX, 255.0F, 255.0F);
    }

    /**
     * Draws the center diamond with centerAlpha and the two diamonds at gapX
     * on its left and right with sideAlpha.
     */
    private void drawSparkleFaded(Canvas canvas, float gapX, float centerAlpha, float sideAlpha) {
        // The field paint keeps sideAlpha after this call, so later callers set their own alpha
        // first.
        paint.setAlpha((int) centerAlpha);
        drawDiamond(canvas, centerX, centerY, shapeSize);
        paint.setAlpha((int) sideAlpha);
        drawDiamond(canvas, centerX - gapX, centerY, shapeSize);
        drawDiamond(canvas, centerX + gapX, centerY, shapeSize);
    }
}
