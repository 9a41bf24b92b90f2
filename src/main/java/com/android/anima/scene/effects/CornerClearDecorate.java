/*
 * Clears the canvas and fades in translucent white corner bands, then sweeps diagonal edges toward
 * the bottom-left and top-right corners. For the first sweepFrames frames, four banded corner
 * areas and their outlines gain alpha, each band two frames after the previous one. Over the
 * remaining appear frames, a linear interpolation moves four pairs of diagonal lines. Band 0's
 * pair also clears and refills the shrinking corner triangles. The AreaUtils paths are fetched on
 * the first afterDraw and then reused.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

public class CornerClearDecorate extends AniDecorateAdapter {
    private LinearInterpolator interpolator;


    private int startAlpha = 128;
    private int endAlpha = (int) (255 * 0.7);

    private Paint strokePaint;
    private Paint fillPaint;

    private int delayFrames = 16;
    // frames spent fading in the corner areas before the sweep starts
    private int sweepFrames = 24;
    private float frameStep;

    private float startAlphaStep;
    private float endAlphaStep;


    private float gapRatio = 0.03f;

    /**
     * cornerPaths holds 8 areas, indexed i and i + 4 for bands 0 to 3. linePaths holds 7 lines: i
     * for bands 0 to 3, and i + 4 for bands 0 to 2.
     */
    private Path[] cornerPaths = null;
    private Path[] linePaths = null;


    public CornerClearDecorate(AnimationStep data) {
        super(data);

        delayFrames = 19;
        sweepFrames = 28;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(4);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(4);
        interpolator = new LinearInterpolator();
        int appearFrameCount = data.getAppearFrameCount();

        // The sweep gets the appear frames left after sweepFrames, so the appear count must exceed
        // 28 for frameStep to be finite and positive. For example, 48 appear frames give 20 sweep
        // frames and a step of 0.05.
        delayFrames = appearFrameCount - sweepFrames;

        frameStep = 1f / (float) delayFrames;


        // The fade-in spreads over 20.8 frames, giving about 6.15 alpha per frame for the fills
        // (up to 128) and 8.56 for the outlines (up to 178).
        float fadeFrames = sweepFrames - 7.2f;
        startAlphaStep = (float) (startAlpha) / fadeFrames;
        endAlphaStep = (float) (endAlpha) / fadeFrames;

    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {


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

        float sweepStageWidth = width / dividLine;
        float sweepStageHeight = height / dividLine;


        float dAlpha = 0;
        float cAlpha = 0;


        if (currentFrame < sweepFrames) {
            // CLEAR on the caller's paint wipes the whole canvas to transparent. The xfermode is
            // reset right after, so later draws with that paint blend normally.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.save();

            Path endPath = new Path();

            float x0 = 0;
            float y0 = 0;
            endPath.moveTo(x0, y0);

            float x1 = 0;
            float y1 = height;
            endPath.lineTo(x1, y1);

            float x2 = width;
            float y2 = height;
            endPath.lineTo(x2, y2);

            float x4 = width;
            float y4 = 0;
            endPath.lineTo(x4, y4);


            endPath.close();

            canvas.drawPath(endPath, paint);

            paint.setXfermode(null);
            canvas.restore();

            for (int i = 0; i < dividLine; i++) {
                // Band i lags 2i frames. At frame 0, band 0 gets about 6 fill alpha while bands 1
                // to 3 clamp to 0. Band 0 reaches 128 at frame 20 and band 3 at frame 26, both
                // before sweepFrames ends.
                dAlpha = startAlphaStep * (currentFrame - i * 2 + 1);
                cAlpha = endAlphaStep * (currentFrame - i * 2 + 1);
                if (dAlpha > startAlpha) {
                    dAlpha = startAlpha;
                }
                if (dAlpha < 0) {
                    dAlpha = 0;
                }

                if (cAlpha > endAlpha) {
                    cAlpha = endAlpha;
                }
                if (cAlpha < 0) {
                    cAlpha = 0;
                }
                fillPaint.setAlpha((int) dAlpha);
                strokePaint.setAlpha((int) cAlpha);

                canvas.drawPath(cornerPaths[i], fillPaint);
                canvas.drawPath(cornerPaths[i + 4], fillPaint);

                canvas.drawPath(linePaths[i], strokePaint);
                if (i != dividLine - 1) {
                    canvas.drawPath(linePaths[i + 4], strokePaint);
                }

            }
        } else {
            // Counts from 1 at sweepFrames, so on the last appear frame the input is 1 and band
            // 0's lines shrink to the corners.
            float input = (currentFrame - sweepFrames + 1) * frameStep;
            float interpolation = interpolator.getInterpolation(input);


            if (interpolation > 1) {
                return;
            }
            float sweepPointX = width * interpolation;
            float sweepPointY = height * interpolation;


            for (int i = 0; i < dividLine; i++) {
                float dx, dy;
                if (i == 0) {
                    dx = sweepPointX;
                    dy = sweepPointY;
                } else if (interpolation / 2 < 1f / 4 - gapRatio) {
                    dx = sweepPointX / 2;
                    dy = sweepPointY / 2;
                } else {
                    dx = sweepPointX - (sweepStageWidth - gapRatio * width);
                    dy = sweepPointY - (sweepStageHeight - gapRatio * height);
                }

                // At interpolation 0, band 0's two lines both lie on the diagonal from (0,0) to
                // (width,height), and band i starts i quarters off it. As dx and dy grow, each
                // pair moves toward the bottom-left and top-right corners.
                float y1 = i * sweepStageHeight + dy;
                float x1 = width - i * sweepStageWidth - (dx);

                float x0 = i * sweepStageWidth + (dx);
                float y0 = height - i * sweepStageHeight - dy;

                if (i == 0) {
                    // Band 0's corner triangles are cleared to transparent and then filled with
                    // white at startAlpha, so they show only that translucent white.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.save();

                    Path endPath = new Path();

                    endPath.moveTo(0, height);

                    endPath.lineTo(0, y1);

                    endPath.lineTo(x1, height);
                    endPath.close();


                    Path endPath1 = new Path();

                    endPath1.moveTo(width, 0);

                    endPath1.lineTo(width, y0);

                    endPath1.lineTo(x0, 0);
                    endPath1.close();

                    canvas.drawPath(endPath, paint);
                    canvas.drawPath(endPath1, paint);

                    paint.setXfermode(null);
                    canvas.restore();

                    fillPaint.setAlpha(startAlpha);
                    canvas.drawPath(endPath, fillPaint);
                    canvas.drawPath(endPath1, fillPaint);
                }

                strokePaint.setAlpha(endAlpha);
                canvas.drawLine(0, y1, x1, height, strokePaint);

                canvas.drawLine(x0, 0, width, y0, strokePaint);

            }


        }

    }

}
