/*
 * After the content has shown for a while, shrinks it toward the canvas centre and surrounds it
 * with eight grayscale copies, forming a three-by-three grid. Until tileStartFrame the wrapped
 * adapter draws unchanged. From then on, draw scales the canvas over tileDuration frames and walks
 * a translation through the eight outer cells and then the centre. Each content draw is wrapped in
 * a QuadrantWipe's beforeDraw and afterDraw. The paint's colour filter is set for the outer cells
 * and cleared before the centre.
 */
package com.android.anima.scene.burst;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.scene.tile.QuadrantWipe;

public class TileGrayDecorate extends AniDecorateAdapter {

    private int tileStartFrame;
    private int tileDuration;
    QuadrantWipe tileDecorate;
    private LinearInterpolator interpolator;

    public TileGrayDecorate(AnimationStep aniDrawable) {
        super(aniDrawable);
        interpolator = new LinearInterpolator();
        // The cast truncates, so with 10 appear frames this is 19.599999 → 19, that is, the appear
        // count plus 9.
        tileStartFrame = (int) (aniDrawable.getAppearFrameCount() + 9.599999f);
        tileDuration = 6;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        if (!isInit) {
            isInit = true;
            initOnce(canvas);
        }

        beforeDraw(canvas, paint, frame);
        if (poxyAdapter != null) {
            if (frame < tileStartFrame) {
                poxyAdapter.draw(canvas, paint, frame);
            } else {
                // The QuadrantWipe is created on the first tile frame, and its draw runs only
                // then; later frames use only its beforeDraw and afterDraw.
                if (tileDecorate == null) {
                    tileDecorate = new QuadrantWipe(aniDrawable);
                    tileDecorate.draw(canvas, paint, frame);
                }

                float scale = 1 / 3f;
                if (frame < tileStartFrame + tileDuration) {
                    // Scale falls linearly from 1 toward 1/3. At tileStartFrame it is 1 -
                    // (2/3)(1/6) ≈ 0.89, and on the sixth frame it reaches 1/3, where it stays
                    // afterwards.
                    scale = 1 - (2 / 3f) * interpolator.getInterpolation(((frame + 1 - tileStartFrame) / (float) tileDuration));
                }

                //设置饱和度为0的颜色过滤效果
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                // The filter goes on the paint passed in by the caller, so it affects every draw
                // until it is cleared below.
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

                canvas.save();
                // Scaling about the centre keeps the middle cell centred, while one canvas-sized
                // step in the scaled space becomes a third of the screen.
                canvas.scale(scale,scale,canvasWidth/2f,canvasHeight/2f);

                // Cell order: top-left, top, top-right, right, left, bottom-left, bottom,
                // bottom-right, each reached by steps of one canvas width or height.
                canvas.translate(-canvasWidth, -canvasHeight);
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);
                canvas.translate(canvasWidth, 0);
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);
                canvas.translate(canvasWidth, 0);
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);
                canvas.translate(0, canvasHeight);
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);
                canvas.translate(-2 * canvasWidth, 0);
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);
                canvas.translate(0, canvasHeight);
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);
                canvas.translate(canvasWidth, 0);
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);
                canvas.translate(canvasWidth, 0);
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);
                // Returns to the origin for the middle cell.
                canvas.translate(-canvasWidth, -canvasHeight);
                // Clearing here leaves the centre copy in colour and keeps the gray filter off the
                // caller's paint afterwards.
                paint.setColorFilter(null);
                //中间
                tileDecorate.beforeDraw(canvas, paint, frame);
                poxyAdapter.draw(canvas, paint, frame);
                tileDecorate.afterDraw(canvas, paint, frame);

                canvas.restore();
            }
        }
        afterDraw(canvas, paint, frame);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {

    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
    }
}
