/*
 * Flashes a bold word over a layer after its appear phase. Before startFrame the word is drawn in
 * one fixed colour. For the next 30 frames, two per-frame tables choose whether the word is
 * hidden, drawn plain, or drawn white at 1.5 times size, and whether the whole canvas is zoomed
 * and tinted. After that window nothing is drawn. beforeDraw saves and scales the canvas, and
 * afterDraw tints and restores it, under the same frame and value checks.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

public class FlashTextLayer extends AniTextDecorate {

    private DayLayoutConfig layout;
    // per frame: 0 hides the text, 1 draws it red, 2 draws it enlarged and white
    private int[] colorSequence;
    // per frame: values between 1 and 2 scale the canvas and flash the overlay color
    private float[] scaleSequence;
    private float scaleStep = 1.01f;
    private int flashColor;
    private int startFrame;
    private int sequenceLength;

    public FlashTextLayer(AnimationStep aniDrawable, String text, DayLayoutConfig layout) {
        super(aniDrawable, text, null);
        this.layout = layout;
        // Alpha 51 out of 255 makes the overlay about 20% opaque.
        this.flashColor = BitmapEffects.withAlpha(Color.parseColor("#893D93"), 51);
        // Adding 2.4 and truncating gives appearFrameCount + 2 for whole counts: 20 gives 22.
        this.startFrame = (int) ((aniDrawable.getAppearFrameCount() + 2.3999999f));
        this.setVerticalCenter(true);
        this.setAlignment(2);

        // Frame startFrame + 4 reads index 4, which is 2, so the word is drawn white and enlarged.
        this.colorSequence = new int[]{
                0, 1, 1, 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 0
        };

        // Entries of 0 and exactly 2 fall outside the open range (1, 2), so on those frames the
        // canvas is neither scaled nor tinted; only 1.03 and scaleStep take effect.
        this.scaleSequence = new float[]{
                0,
                1.03f,
                1.03f,
                0,
                0,
                0, 2,
                0,
                scaleStep, scaleStep, 0,
                2,
                0, 0, 0, 0,
                scaleStep,
                scaleStep, 2,
                0,
                scaleStep, scaleStep,
                0,
                2,
                0, 0, 0, 0,
                scaleStep,
                0
        };

        // This must equal the length of both tables, which have 30 entries each, or indexing runs
        // past the end or leaves entries unused.
        this.sequenceLength = 30;
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {
        super.afterDraw(canvas, paint, currentFrame);
        if (currentFrame < startFrame || currentFrame >= sequenceLength + startFrame) return;
        int index = currentFrame - startFrame;
        float scale = scaleSequence[index];
        // This is the same check as in beforeDraw, so this restore undoes that save; the tint is
        // painted while the zoom is still applied.
        if (scale > 1 && scale < 2) {
            canvas.drawColor(flashColor);
            canvas.restore();
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {
        super.beforeDraw(canvas, paint, currentFrame);
        if (currentFrame < startFrame || currentFrame >= sequenceLength + startFrame) return;
        int index = currentFrame - startFrame;
        float scale = scaleSequence[index];
        if (scale > 1 && scale < 2) {
            canvas.save();
            canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        if (currentFrame < startFrame) {
            // textPaint is set on every call because frames inside the window change it to white.
            textPaint.setColor(Color.parseColor("#D50736"));
            super.drawText(canvas, paint, currentFrame);
        } else if (currentFrame >= startFrame && currentFrame < sequenceLength + startFrame) {
            int index = currentFrame - startFrame;
            int color = colorSequence[index];
            // A value of 0, like any frame past the window, draws no text.
            if (color == 2) {
                textPaint.setColor(Color.WHITE);
                // The own save and restore keep the 1.5 zoom out of the canvas state that
                // beforeDraw and afterDraw pair up.
                canvas.save();
                canvas.scale(1.5f, 1.5f, canvasWidth / 2f, canvasHeight / 2f);
                super.drawText(canvas, paint, currentFrame);
                canvas.restore();
            } else if (color == 1) {
                textPaint.setColor(Color.parseColor("#D50736"));
                super.drawText(canvas, paint, currentFrame);
            }
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        float imageHeight = getRealHeight(layout.marginLeft);
        float contentHeight = canvasHeight - imageHeight - getRealHeight(layout.marginTop);
        float contentWidth = contentHeight * layout.designWidth / layout.designHeight;
        // Same content width as the caption layer, but spread over 86% of it: with contentWidth
        // 926.6 on a 1080-wide canvas, the padding is about 141.5.
        float leftMargin = (canvasWidth - contentWidth * 0.86f) / 2;
        setHorizontalPadding((int) AnimationMath.inverseScale(leftMargin, canvasWidth));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The base size of 70 scales by contentWidth / canvasWidth, which gives about 60.1 in that
        // example.
        setScaledTextSize(70f * (contentWidth / canvasWidth));
    }
}
