/*
 * Overlays a light sweep and a staggered corner pattern on the frames of the wrapped
 * AnimationStep, acting only in afterDraw and only during its appear frames. Each frame it draws a
 * wide white LinearGradient band rotated by -45 degrees that moves across the canvas. It then
 * fills eight corner paths and strokes seven line paths whose alpha rises group by group and later
 * falls for all groups together. The path arrays and the diagonal length are computed from the
 * first canvas seen and reused after that, so the canvas size is taken as fixed. MODE_REVERSED
 * rotates the whole overlay by 180 degrees about the canvas centre.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

/**
 * Diagonal Gradient Scan Effect
 */

public  class DiagonalDecorate extends AniDecorateAdapter{
    /**
     * Mode values compared in afterDraw; only MODE_REVERSED changes the drawing, and any other
     * value draws the unrotated overlay.
     */
    public static int MODE_REVERSED = 5;
    public static int DEFAULT_MODE = 6;

    protected int maxFillAlpha = 128;
    protected int maxStrokeAlpha = 178;
    protected int strokeRate = 30;
    protected int fillRate = 20;
    protected float fillDecay = 12;
    protected float strokeDecay = 12;
    private int mode = DEFAULT_MODE;
    protected float groupDelay = 2.5f;
    protected int fadeStartFrame = 20;
    private Path[] cornerPaths = null;
    private Path[] linePaths = null;
    private float diagonalLength = -1;
    private Paint solidPaint;
    int[] gradientColors ;
	private Paint cornerPaint;
	private Paint linePaint;

    public DiagonalDecorate(AnimationStep proxyAdapter, int mode) {
        super(proxyAdapter);
        fadeStartFrame = 24;
        groupDelay = 3.0f;
        this.mode = mode;
        // Fade-out slope: fill alpha drops from 128 to 0 over the frames between fadeStartFrame
        // and the end of the appear phase. For example, 40 appear frames give 128 / 16 = 8 per
        // frame for fill and 178 / 16, about 11, for stroke. The appear frame count must exceed
        // fadeStartFrame (24) so the divisor is positive.
        fillDecay = 128 / (proxyAdapter.getAppearFrameCount() - fadeStartFrame) ;
        strokeDecay = maxStrokeAlpha / (proxyAdapter.getAppearFrameCount() - fadeStartFrame);
        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setStyle(Paint.Style.FILL);
        solidPaint.setColor(Color.WHITE);
        // Five symmetric stops with alpha 25, 76, 127, 76 and 25 after truncation in withAlpha, so
        // the band is brightest in its middle.
        gradientColors = new int[]{withAlpha(Color.WHITE, 25.5f), withAlpha(Color.WHITE, 76.5f), withAlpha(Color.WHITE, 127.5f), withAlpha(Color.WHITE, 76.5f), withAlpha(Color.WHITE, 25.5f)};

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4);

    }

    private void initAreas(Canvas canvas) {
        Path[] paths = AreaUtils.getBothCorner8Areas(canvas);
        Path[] linePaths = AreaUtils.getBothCorner7Lines(canvas);
        cornerPaths = new Path[8];
        this.linePaths = new Path[7];
        for (int i=0; i<4; i++) {
            cornerPaths[i] = paths[i];
            this.linePaths[i] = linePaths[i];
        }
        cornerPaths[4] = paths[7];
        cornerPaths[5] = paths[6];
        cornerPaths[6] = paths[5];
        cornerPaths[7] = paths[4];

        this.linePaths[4] = linePaths[6];
        this.linePaths[5] = linePaths[5];
        this.linePaths[6] = linePaths[4];
    }

	@Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < 0 || frameIndex >= aniDrawable.getAppearFrameCount()) {
            return;
        }
        // Computed once from the first canvas; -1 marks it as not yet computed.
        if (diagonalLength == -1) {
            diagonalLength = (float) Math.sqrt(canvas.getWidth() * canvas.getWidth() + canvas.getHeight() * canvas.getHeight());
        }
        // Rotates everything drawn below by 180 degrees about the centre. The matching restore is
        // at the end of the method, so the save/restore pairs stay nested.
        if (mode == MODE_REVERSED) {
            canvas.save();
            canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.rotate(180);
            canvas.translate(- canvas.getWidth() / 2, - canvas.getHeight() / 2);
        }

        canvas.save();
        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.rotate(-45);
        canvas.translate(- canvas.getWidth() / 2, - canvas.getHeight() / 2);

        // The band is one diagonal wide, and its start moves three diagonals over the appear
        // phase, from -2 diagonals at frame 0 toward +1. For example, a diagonal of 500 and 50
        // appear frames give a step of 30 and startX values of -1000, -970 and so on, until startX
        // reaches the canvas width.
        float scanWidth = diagonalLength;
        float startX = (scanWidth * 3 / aniDrawable.getAppearFrameCount()) * frameIndex - scanWidth * 2;
        if (startX < canvas.getWidth()) {
            LinearGradient linearGradient = new LinearGradient(startX, 0, startX + scanWidth, 0, gradientColors, null, Shader.TileMode.CLAMP);
            Paint shaderPaint = new Paint();
            shaderPaint.setShader(linearGradient);
            shaderPaint.setColor(Color.WHITE);
            // The rect spans twice the canvas in each direction so the rotated fill still covers
            // every corner. CLAMP repeats the end colours, so outside the band the whole canvas
            // gets the faint alpha-25 tint.
            canvas.drawRect(new Rect(-canvas.getWidth() * 2, -canvas.getHeight() * 2, canvas.getWidth() * 2, canvas.getHeight() * 2), shaderPaint);
        }


        canvas.restore();

        if (cornerPaths == null) {
            initAreas(canvas);
        }

        // Group i starts at frame groupDelay * i (0, 3, ... 21 with groupDelay 3), which is before
        // fadeStartFrame.
        for (int i=0; i< cornerPaths.length; i++) {
            float triggerFrameId = groupDelay * i;
            if (frameIndex >= triggerFrameId) {
                float fillAlpha = 0;
                float strokeAlpha = 0;
                // Fade-in: alpha grows by fillRate and strokeRate per frame since the trigger. For
                // example, fill goes 20, 40 and so on, capped at 128 on the seventh frame, while
                // stroke is capped at 178 on the sixth.
                if (frameIndex < fadeStartFrame) {
                    float offsetFrame = frameIndex + 1 - triggerFrameId;
                    fillAlpha = fillRate * offsetFrame;
                    if (fillAlpha > maxFillAlpha) {
                        fillAlpha = maxFillAlpha;
                    }
                    strokeAlpha = strokeRate * offsetFrame;
                    if (strokeAlpha > maxStrokeAlpha) {
                        strokeAlpha = maxStrokeAlpha;
                    }
                } else {
                    // Fade-out starts from the maxima for every group at once, whatever alpha a
                    // group had reached, and is clamped at 0.
                    fillAlpha = maxFillAlpha - fillDecay * (frameIndex - fadeStartFrame + 1);
                    strokeAlpha = maxStrokeAlpha - (frameIndex - fadeStartFrame + 1) * strokeDecay;
                    if (fillAlpha < 0) fillAlpha = 0;
                    if (strokeAlpha < 0) {
                        strokeAlpha = 0;
                    }
                }
                cornerPaint.setAlpha((int) fillAlpha);
                linePaint.setAlpha((int) strokeAlpha);
                canvas.drawPath(cornerPaths[i], cornerPaint);

                // There are seven line paths for eight areas, so the last area is filled without
                // an outline.
                if (i < 7) {
                    canvas.drawPath(linePaths[i], linePaint);
                }
            }

        }

        if (mode == MODE_REVERSED) {
            canvas.restore();
        }
    }

    /**
     * Keeps the RGB of color and truncates alpha to int, so 76.5 becomes 76.
     */
    public static int withAlpha(int color, float alpha) {
        return Color.argb( (int) alpha, Color.red( color ), Color.green( color ), Color.blue( color ) );
    }
}
