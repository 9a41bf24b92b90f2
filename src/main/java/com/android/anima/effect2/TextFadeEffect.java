/*
 * Shows a block of styled, wrapped text near the bottom of the frame, fading it in, holding it and
 * fading it out within this step's frame range. The constructor splits the range length into
 * phases. The first draw lays the text out against the canvas in a 600-unit design space. Each
 * draw then sets the paint alpha for the current phase and draws every line centred.
 */
package com.android.anima.effect2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.android.anima.AnimationStep;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.FrameRange;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.TextUtils;

import java.util.ArrayList;

public class TextFadeEffect extends AnimationStep {

    private ArrayList<String> lines;

    private String text;
    private ShotImageTextStyle style;
    private int topMargin = 20;
    private int lineSpacing = 12;
    private float textOffsetY;
    private TextPaint paint;

    private float scaleX, scaleY, lineHeight;

    private int startDelay;
    private int fadeInFrames;
    private int holdFrames;
    private int fadeOutFrames;

    public TextFadeEffect(String text, FrameRange from, ShotImageTextStyle style) {
        super(from);
        this.style = style;

        int length = from.getLength();

        // The range is split into 5.68 units: 0.4 for the delay, 0.24 to fade in, 4.64 to hold and
        // 0.4 to fade out, which add up to the whole length; e.g. 142 frames give 10, 6, 116 and
        // 10 frames.
        float unitLength = length * 1.0f / 5.68f;
        startDelay = (int)(0.4f * unitLength);
        fadeInFrames = (int)(0.24f * unitLength);
        holdFrames = (int)(4.64f * unitLength);
        fadeOutFrames = startDelay;

        this.text = text;
    }

    private void layoutText(Canvas canvas) {
        final float max = 600.0f;
        scaleX = canvas.getWidth() / max;
        scaleY = canvas.getHeight() / max;

        boolean isLandscape = AreaUtils.isLandscapeMode(canvas);

        if(!isLandscape) {
            // On a portrait canvas the margin and the spacing shrink by width/height in integer
            // maths, e.g. 20 * 600 / 1000 = 12. This changes the fields, so it must run only once;
            // the null check on paint in draw makes sure of that.
            topMargin = topMargin * canvas.getWidth() / canvas.getHeight();
            lineSpacing = lineSpacing * canvas.getWidth() / canvas.getHeight();
        }

        paint = new TextPaint();
        TextUtils.setTextPaint(canvas.getWidth(), paint, style, 27);

        lineHeight = TextUtils.getBounds(paint, text).height() / scaleY;

        float textWidth = TextUtils.getRealLineWidth(paint, text) / scaleX + 0.5f;
        // Lines are capped at 512 design units wide, and fragmentString breaks longer text at that
        // width in pixels.
        if (textWidth > 512) {
            textWidth = 512;
        }

        lines = TextUtils.fragmentString(paint, text, (int) (textWidth * scaleX));

        // This offset puts the bottom of the text block, both margins included, at design y 600 in
        // landscape or 560 otherwise.
        textOffsetY = (isLandscape ? max : 560) - (2 * topMargin + lineHeight*lines.size() + lineSpacing * (lines.size()-1) + 2);

    }

    @Override
    public void draw(Canvas canvas, Paint paint, int played) {
        if(this.paint == null) {
            layoutText(canvas);
        }
        // Layout runs before the range check, so it happens on the first draw call even when that
        // frame is outside this step.
        if(! mFrameIndexRange.contains(played)) return;

        int relPlayed = mFrameIndexRange.toRelative(played);
        if(relPlayed < startDelay) {
            return;
        }

        int index = relPlayed - startDelay;


        canvas.save();

        canvas.translate(0, scaleY * textOffsetY);

        float alpha;
        // Each division runs only while index is below its divisor, so a phase that rounds down to
        // zero frames is skipped instead of dividing by zero.
        if(index < fadeInFrames) {
            alpha = 255.0f * index / fadeInFrames;
        }else {
            index -= fadeInFrames;
            if(index >= holdFrames) {
                index -= holdFrames;
                if(index >= fadeOutFrames) {
                    // Once fade-out is over nothing is drawn, but the saved canvas state must
                    // still be restored.
                    canvas.restore();
                    return;
                }else {
                    alpha = 255.0f - 255.0f * index / fadeOutFrames;
                }
            }else {
                alpha = 255.0f;
            }
        }

        float max = 600.0f;

        this.paint.setAlpha((int)alpha);
        for(int i = 0; i < lines.size(); i++) {
            int sx = (int) (scaleX * max/2);
            // Each line is centred horizontally, and its centre sits half a line height into its
            // own row below topMargin.
            int sy = (int) (scaleY * (topMargin + (i+0.5f)*lineHeight + lineSpacing * i));
            TextUtils.drawTextCenter(canvas, this.paint, lines.get(i), sx, sy);
        }
        canvas.restore();
        this.paint.setAlpha(0xff);
    }
}
