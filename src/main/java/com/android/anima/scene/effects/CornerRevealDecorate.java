/*
 * Shrinks a PathEraser region from the full canvas down to its main diagonal while white corner
 * bands appear and then fade. An AccelerateDecelerateInterpolator over totalFrames drives it.
 * Before startFrame, bands appear at full alpha as the progress passes each quarter. From
 * startFrame, all bands fade, inner ones first, while two lines trace the region's cut edges.
 * beforeDraw creates the eraser that afterDraw feeds, so it must run first.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

public class CornerRevealDecorate extends AniDecorateAdapter {
    private PathEraser renderer;
    private AccelerateDecelerateInterpolator interpolator;


    private int startAlpha = 128;
    private float cornerAlphaStep = 5;
    private int endAlpha = (int) (255 * 0.7);
    private float lineAlphaStep = 7;

    private Paint strokePaint;
    private Paint fillPaint;

    private int totalFrames = 24;

    private int startFrame;
    private float frameStep;

    private Path[] cornerPaths = null;
    private Path[] linePaths = null;


    public CornerRevealDecorate(AnimationStep data) {
        super(data);

        totalFrames = 28;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(4);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(4);

        frameStep = 1f / totalFrames;
        interpolator = new AccelerateDecelerateInterpolator();


        // Finds the first frame whose eased input reaches 0.75. With 28 frames and the eased value
        // 0.5 + cos((x + 1)π)/2, that is frame 19 (≈0.766; frame 18 gives ≈0.717). So startFrame
        // is 18, and this local count, which is the fade length, is 9. Frame 28 gives 1, so the
        // search always succeeds.
        int appearFrameCount = -1;
        for (int i = 0; i < totalFrames; i++) {
            int frame = i + 1;
            float input = (float) frame * frameStep;
            float interpolation = interpolator.getInterpolation(input);
            if (interpolation >= 3f / 4) {
                appearFrameCount = (totalFrames - frame);
                startFrame = i;
                break;
            }
        }

        // About 14.2 and 19.8 alpha per frame over the 9 fade frames.
        cornerAlphaStep = startAlpha / (float) appearFrameCount;
        lineAlphaStep = endAlpha / (float) appearFrameCount;

    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {

        if (renderer == null) {
            renderer = new PathEraser(aniDrawable);
        }
        if (currentFrame < totalFrames) {

            renderer.beforeDraw(canvas,paint,currentFrame);
        }

    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {
        if (currentFrame >= aniDrawable.getAppearFrameCount()) {
            return;
        }
        if (cornerPaths == null) {
            cornerPaths = AreaUtils.getBothCorner8Areas(canvas);
            linePaths = AreaUtils.getBothCorner7Lines(canvas);
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int dividLine = 4;


        float input = (currentFrame + 1) * frameStep;
        float interpolation = interpolator.getInterpolation(input);
        int index = (int) (interpolation / (1f / dividLine));


        if (currentFrame < startFrame) {
            // Band 0 shows from the first frame, and bands 1 and 2 join as the progress passes
            // 0.25 and 0.5. index stays below 3 here, so band 3 first appears in the fade branch.
            for (int i = 0; i < (index + 1); i++) {
                fillPaint.setAlpha(startAlpha);
                strokePaint.setAlpha(endAlpha);

                canvas.drawPath(cornerPaths[i], fillPaint);
                canvas.drawPath(cornerPaths[i + 4], fillPaint);

                canvas.drawPath(linePaths[i], strokePaint);
                if (i < dividLine - 1) {
                    canvas.drawPath(linePaths[i + 4], strokePaint);
                }
            }
        } else {
            for (int i = 0; i < dividLine; i++) {
                float initialCornerAlpha = startAlpha;
                float initialLineAlpha = endAlpha;
                int frameCount = currentFrame - startFrame;
                // Band i holds for (4 - i) * 2 frames after startFrame, so band 3 fades first
                // (after 2 frames) and band 0 last (after 8). For example, band 3 at frame 21 has
                // 128 - 14.2 ≈ 113 fill alpha.
                if (frameCount > (dividLine - i) * 2) {
                    initialCornerAlpha = initialCornerAlpha - cornerAlphaStep * (frameCount - (dividLine - i) * 2);
                    initialLineAlpha = initialLineAlpha - lineAlphaStep * (frameCount - (dividLine - i) * 2);

                }

                if (initialCornerAlpha < 0) {
                    initialCornerAlpha = 0;
                }
                if (initialLineAlpha < 0) {
                    initialLineAlpha = 0;
                }
                fillPaint.setAlpha((int) initialCornerAlpha);
                strokePaint.setAlpha((int) initialLineAlpha);

                canvas.drawPath(cornerPaths[i], fillPaint);
                canvas.drawPath(cornerPaths[i + 4], fillPaint);

                canvas.drawPath(linePaths[i], strokePaint);
                if (i != dividLine - 1) {
                    canvas.drawPath(linePaths[i + 4], strokePaint);
                }

            }

            if (interpolation > 3f / 4) {
                if (currentFrame < totalFrames) {

                    float x0 = width;
                    float y0 = height;

                    float x1 = 0;
                    float y1 = height * (1 - interpolation);
                    // These lines use the stroke alpha left from band 3 and lie along the cut
                    // edges of the region built below.
                    canvas.drawLine(x1, y1, x0 * interpolation, y0, strokePaint);

                    float x01 = (1 - interpolation) * x0;
                    float y01 = 0;
                    canvas.drawLine(x01, y01, x0, y0 * interpolation, strokePaint);
                }


            }
        }

        if (currentFrame < totalFrames) {

            // The region is the canvas minus its bottom-left and top-right triangles. Near
            // progress 0 it covers the whole canvas. At 1, every vertex falls on the
            // (0,0)–(width,height) diagonal and no area is left.
            Path mEndPath = new Path();
            float x0 = 0;
            float y0 = 0;
            mEndPath.moveTo(x0, y0);

            float x1 = 0;
            float y1 = height * (1 - interpolation);
            mEndPath.lineTo(x1, y1);

            float x2 = width * interpolation;
            float y2 = height;
            mEndPath.lineTo(x2, y2);

            float x3 = width;
            float y3 = height;
            mEndPath.lineTo(x3, y3);

            float x4 = width;
            float y4 = height * interpolation;
            mEndPath.lineTo(x4, y4);

            float x5 = (1 - interpolation) * width;
            float y5 = 0;
            mEndPath.lineTo(x5, y5);

            mEndPath.close();


            renderer.replacePath(mEndPath);


            renderer.afterDraw(canvas,paint,currentFrame);
        }


    }
}
