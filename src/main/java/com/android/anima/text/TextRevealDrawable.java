/*
 * Draws text centred on the canvas, then erases parts of it with two mask rectangles that open
 * from the middle outward, stay open, then close back in. The frame range length is split into 52
 * parts: 6 to open, 40 held, 6 to close. Each frame draws into an offscreen layer so the erasing
 * only removes this step's text. Layout is recomputed on every draw.
 */
package com.android.anima.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.AnimationStep;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.FrameRange;
import com.android.anima.utils.TextUtils;

import java.util.ArrayList;

/**
 * 文字从中间向两侧横向对称展开 然后再被遮挡盖住
 */
public class TextRevealDrawable extends AnimationStep {
    private String text;
    // 设计稿高度
    private static final float designHeight = 600;
    private ShotImageTextStyle style;
    private int enterFrames, exitFrames, delayFrames;

    public TextRevealDrawable(String text, FrameRange frameRange, ShotImageTextStyle style) {
        super(frameRange);
        this.style = style;
        int totalFrames = frameRange.getLength();
        final float scale = 52;
        // Example: a length of 104 gives scaleItem 2, so 12 enter, 80 delay and 12 exit frames.
        float scaleItem = totalFrames * 1f / scale;
        enterFrames = (int) (scaleItem *6);
        delayFrames = (int) (scaleItem *40);
        exitFrames = enterFrames;
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int index) {
        // Outside its frame range the step draws nothing; inside it, index becomes relative to the
        // range start.
        if (!mFrameIndexRange.contains(index)) {
            return;
        }

        TextPaint test = new TextPaint();
        TextUtils.setTextPaint(canvas.getWidth(), test, style, 40);

        index = mFrameIndexRange.toRelative(index);
        float maxLineWidth = 540;

        float density = canvas.getHeight() / designHeight;

        float scaleX = canvas.getWidth() / designHeight;

        // The measured width is turned into 600-unit design space and capped at 540 units, so
        // longer text wraps.
        float lineWidth = TextUtils.getRealLineWidth(test, text) / scaleX + 0.5f;
        if (lineWidth > maxLineWidth) {
            lineWidth = maxLineWidth;
        }
        int temp = 12;
        // CLEAR erases within this layer only; without it the masks would also wipe whatever was
        // already drawn below.
        int count = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                paint,
                Canvas.ALL_SAVE_FLAG
        );
        Rect rect = new Rect();
        test.getTextBounds(text, 0, text.length(), rect);
        float singleLineHeight = rect.height() * 1f / density;
        float lineHeight = singleLineHeight;
        ArrayList<String> lines = TextUtils.fragmentString(test, text, (int) (lineWidth * scaleX));
        // temp is the design-unit gap between lines; the block is centred on design y 300, the
        // canvas middle.
        float totalHeight = lineHeight * lines.size() + temp * (lines.size() - 1);
        for (int i = 0; i < lines.size(); i++) {
            TextUtils.drawTextCenter(canvas, test, lines.get(i), (int) (300 * scaleX),
                    (int) ((-totalHeight / 2 + i * (lineHeight + temp) + lineHeight / 2 + 300) * density)
            );
        }

        RectF rectLeft = null;
        RectF rightRight = null;
        // The mask spans 1.1 times the line width and twice the text block height, centred on the
        // canvas.
        float cw = lineWidth * 1.1f * scaleX;
        float ch = totalHeight * 2f * density;
        if (index < enterFrames) {
            float fromW = canvas.getWidth() / 2 - cw / 2;
            float toH = canvas.getHeight() / 2 - ch / 2;
            // At relative frame 0 this rect covers the left half of the mask area; its right edge
            // slides from the centre to fromW, so it shrinks to nothing and the text is revealed
            // from the middle outward.
            rectLeft = new RectF(fromW, toH,
                    (canvas.getWidth() / 2) + ((fromW - canvas.getWidth() / 2) * index * 1.0f / enterFrames),
                    canvas.getHeight() / 2 + ch / 2);

            float toW = canvas.getWidth() / 2 + cw / 2;
            // Mirror of the left rect: its left edge slides from the centre out to toW.
            rightRight = new RectF(
                    canvas.getWidth() / 2 + ((toW - canvas.getWidth() / 2) * index * 1.0f / enterFrames),
                    canvas.getHeight() / 2 - ch / 2,
                    toW,
                    canvas.getHeight() / 2 + ch / 2);
        } else {
            index = index - enterFrames;
            if (index < delayFrames) {
                // Hold phase: no mask, the full text shows.
                rectLeft = null;
                rightRight = null;
            } else {
                index = index - delayFrames;
                if (index < exitFrames) {
                    float fromW = canvas.getWidth() / 2 - cw / 2;
                    float toH = canvas.getHeight() / 2 - ch / 2;

                    // Closing: the right edge moves from fromW back to the centre, so the left
                    // mask grows inward.
                    rectLeft = new RectF(fromW, toH,
                            fromW + index * 1.0f * (canvas.getWidth() / 2 - fromW) / exitFrames,
                            canvas.getHeight() / 2 + ch / 2);

                    float toW = canvas.getWidth() / 2 + cw / 2;
                    rightRight = new RectF(
                            toW + index * 1.0f * (canvas.getWidth() / 2 - toW) / exitFrames,
                            canvas.getHeight() / 2 - ch / 2,
                            toW,
                            canvas.getHeight() / 2 + ch / 2);
                } else {
                    // After the exit phase, while still inside the frame range, both halves stay
                    // fully masked and no text shows.
                    float fromW = canvas.getWidth() / 2 - cw / 2;
                    float toH = canvas.getHeight() / 2 - ch / 2;

                    rectLeft = new RectF(fromW, toH,
                            canvas.getWidth() / 2 * 1.0f,
                            canvas.getHeight() / 2 + ch / 2);

                    float toW = canvas.getWidth() / 2 + cw / 2;
                    rightRight = new RectF(
                            canvas.getWidth() / 2,
                            canvas.getHeight() / 2 - ch / 2,
                            toW,
                            canvas.getHeight() / 2 + ch / 2);
                }

            }
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (rectLeft != null) {
            canvas.drawRect(rectLeft, paint);
        }
        if (rightRight != null) {
            canvas.drawRect(rightRight, paint);
        }
        // The paint is shared with other steps, so the CLEAR mode is removed before returning;
        // restoreToCount then merges the layer onto the canvas.
        paint.setXfermode(null);
        canvas.restoreToCount(count);

    }

}
