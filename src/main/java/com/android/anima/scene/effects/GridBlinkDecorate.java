/*
 * Runs after the step's appear and keep frames. Grid lines at the quarter marks grow across the
 * canvas, five grid cells fade in one after another, and then a white wash rises to full opacity.
 * afterDraw derives a local frame count from the step's counts. On its first drawn frame it sizes
 * a length unit and the five cells from the canvas, and keeps them. lineLength maps the local
 * frame to a line length through the weight table.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class GridBlinkDecorate extends AniDecorateAdapter {
    private Paint paint;
    private float unit = -1;
    private float[] weight = new float[]{1, 1, 2, 3, 2, 6, 2, 1, 1, 1};

    private RectF[] showRect;
    protected int endAlpha = (int) (255 * 0.7);
    protected int startAlpha = 128;
    protected int interval = 20;
    private int showRectStartFrame = 4;
    private int stage = 2;

    public GridBlinkDecorate(AnimationStep data) {
        super(data);
        // The ten weights sum to 24 and unit is width/24, so the cumulative length reaches the
        // full width on frame 9.
        weight = new float[]{1.1999999f, 1.1999999f, 2.3999999f, 3.6f, 2.3999999f, 7.2f, 2.3999999f, 1.1999999f,
                1.1999999f, 1.1999999f};
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        showRectStartFrame = 4;
        stage = 2;
    }

    /**
     * Sums weights 0 through currentFrame: frame 0 gives 1.2 units (width/20) and frame 5 gives 18
     * units (three quarters of the width). From frame 10 on it returns the given full length.
     */
    private float lineLength(int currentFrame, int lineLength) {
        if (currentFrame < weight.length) {
            int appearFrameCount = currentFrame;

            float input = 0;
            for (int i = 0; i <= appearFrameCount; i++) {
                input = input + weight[i] * unit;
            }
            return input;
        }

        return lineLength;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {

        // Local frame count, 0 on the first frame after the appear and keep frames. Earlier frames
        // draw nothing.
        int stepFrame = (currentFrame - aniDrawable.getKeepFrameCount() - aniDrawable.getAppearFrameCount());
        if (stepFrame < 0) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int dividLine = 4;
        float dividLineX = width / dividLine;
        float dividLineY = height / dividLine;

        int lineAlpha = endAlpha;
        // unit of -1 marks the first drawn frame. The cells are quarter-grid squares at column and
        // row (2,0), (0,2), (2,2), (2,1) and (1,1).
        if (unit == -1) {
            unit = canvas.getWidth() / 24f;
            showRect = new RectF[5];
            float x = dividLineX * 2;
            float y = 0;
            float x1 = 3 * dividLineX;
            float y1 = dividLineY;
            showRect[0] = new RectF(x, y, x1, y1);
            x = 0;
            y = 2 * dividLineY;
            x1 = dividLineX;
            y1 = 3 * dividLineY;
            showRect[1] = new RectF(x, y, x1, y1);
            x = 2 * dividLineX;
            y = 2 * dividLineY;
            x1 = 3 * dividLineX;
            y1 = 3 * dividLineY;
            showRect[2] = new RectF(x, y, x1, y1);
            x = 2 * dividLineX;
            y = dividLineY;
            x1 = 3 * dividLineX;
            y1 = 2 * dividLineY;
            showRect[3] = new RectF(x, y, x1, y1);
            x = dividLineX;
            y = dividLineY;
            x1 = 2 * dividLineX;
            y1 = 2 * dividLineY;
            showRect[4] = new RectF(x, y, x1, y1);
        }

        float y = dividLineY;
        float lineLength = lineLength(stepFrame, width);


        this.paint.setStrokeWidth(3);
        this.paint.setAlpha(lineAlpha);
        canvas.drawLine(0, y, lineLength, y, this.paint);

        y = dividLineY * 3;
        canvas.drawLine(0, y, lineLength, y, this.paint);

        y = dividLineY * 2;
        // The middle line grows from the right edge and the vertical lines grow up from the
        // bottom, all by the same width-based length.
        canvas.drawLine(width, y, width - lineLength, y, this.paint);

        float x = dividLineX;
        y = height;
        canvas.drawLine(x, y, x, y - lineLength, this.paint);
        x = dividLineX * 2;
        canvas.drawLine(x, y, x, y - lineLength, this.paint);

        x = dividLineX * 3;
        canvas.drawLine(x, y, x, y - lineLength, this.paint);


        if (stepFrame > showRectStartFrame) {
            for (int i = 0; i < showRect.length; i++) {

                int showRectAlpha = this.startAlpha;
                // Cell i starts 2i frames later and gains 20 alpha per frame up to startAlpha.
                // Cell 0 shows at local frame 5 with 20 and tops out at 128 on frame 11; cell 4
                // first shows at frame 13.
                int currentStepFrame = (stepFrame - showRectStartFrame - stage * i) * interval;

                if (currentStepFrame > 0) {
                    if (currentStepFrame > showRectAlpha) {
                        currentStepFrame = showRectAlpha;
                    }
                    this.paint.setAlpha(currentStepFrame);

                    canvas.drawRect(showRect[i], this.paint);

                }


            }
        }

        float startDuration = 12;
        if (stepFrame > startDuration) {
            // The wash gains 128/9.6 ≈ 13.3 alpha per frame, e.g. 26 at local frame 13 and 146 at
            // frame 22. From frame 23 on it is opaque white.
            float fadeFrame = stepFrame - 12;
            float totalFrame = 9.599999f;

            if (stepFrame >= 22.8f) {
                this.paint.setAlpha(255);
            } else {

                float a = ((startAlpha / totalFrame));

                int alpha = (int) (a * (fadeFrame + 1));
                this.paint.setAlpha(alpha);
            }
            canvas.drawRect(new Rect(0, 0, width, height), this.paint);

        }


    }
}
