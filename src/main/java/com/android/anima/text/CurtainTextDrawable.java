/*
 * Draws a colored text block that slides up from the bottom edge, holds, then slides back down.
 * Layout runs on the first draw, when the canvas size is known. Positions are worked out in
 * 600-unit design space and multiplied by scaleX/scaleY. Frame timing is fixed in the constructor
 * from the frame range and scene scale.
 */
package com.android.anima.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.android.anima.AnimationStep;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.FrameRange;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.TextUtils;

import java.util.ArrayList;

public class CurtainTextDrawable extends AnimationStep {
    private String text;
    private static final float designHeight = 600;
    private float padding = 2;
    private int topMargin = 20;
    private int lineSpacing = 12;
    private ShotImageTextStyle style;
    private int color;
    private ArrayList<String> lines;
    private TextPaint paint;
    private float blockHeight;
    private float lineHeight;
    private float scaleX, scaleY;
    private int startFrame;
    private int enterFrames, exitFrames, holdFrames;

    public CurtainTextDrawable(String text, FrameRange frameRange, ShotImageTextStyle style, int color,
                               float sceneScale) {
        super(frameRange);
        this.style = style;
        this.color = color;
        // Example: offset 100, cutOut 20, sceneScale 1 gives totalFrames 100+20-48=72, startFrame
        // (int)(21+20)=41, enterFrames 7, holdFrames 57, exitFrames 7.
        int totalFrames = frameRange.getOffset() + frameRange.getCutOut() - (int) (sceneScale * 48);

        startFrame = (int) (0.7f * sceneScale * 30 + frameRange.getCutOut());
        enterFrames = (int) (totalFrames * 0.1f);
        exitFrames = enterFrames;
        holdFrames = (int) (totalFrames * 0.8f);

        this.text = text;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int index) {
        // The text paint doubles as the "layout done" flag; layoutText sets it along with lines
        // and heights, which draw needs below.
        if (this.paint == null) {
            layoutText(canvas);
        }
        if (index < startFrame) {
            return;
        }
        int currentFrame = index - startFrame;

        // Saved before branching so every path, including the early return after the exit phase,
        // restores the translation.
        canvas.save();
        if (currentFrame < enterFrames) {  // 入场
            // Moves the block top from design y 600 (just off the bottom) up to 600-blockHeight as
            // currentFrame goes 0 to enterFrames.
            float y = designHeight - blockHeight * currentFrame / enterFrames;
            canvas.translate(0, y * scaleY);
        } else {
            currentFrame -= enterFrames;
            if (currentFrame < holdFrames) { // 停留
                float y = designHeight - blockHeight;
                canvas.translate(0, y * scaleY);
            } else {
                currentFrame -= holdFrames;
                if (currentFrame < exitFrames) {  // 出场
                    // Reverse of the entry: the top moves back down to 600 over exitFrames frames.
                    float y = designHeight - blockHeight + blockHeight * currentFrame / exitFrames;
                    canvas.translate(0, y * scaleY);
                } else {
                    canvas.restore();
                    return;
                }
            }
        }
        // The shared paint fills the block; the private TextPaint draws the text.
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, canvas.getWidth(), blockHeight * scaleY, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(padding * scaleY);
        canvas.drawLine(0, 0, canvas.getWidth(), 0, paint);
        for (int i = 0; i < lines.size(); i++) {
            // 300 design units times width/600 is the horizontal centre of the canvas.
            float drawX = 300 * scaleX;
            // Each line centre sits below the top stroke and margin, half a line into its own
            // slot, with lineSpacing between slots.
            float drawY = (padding + topMargin + (i + 0.5f) * lineHeight + lineSpacing * i) * scaleY;
            TextUtils.drawTextCenter(canvas, this.paint, lines.get(i), (int) drawX, (int) drawY);
        }
        canvas.restore();
    }

    private void layoutText(Canvas canvas) {
        // Both axes divide by 600, so the design space is 600x600 units stretched to the canvas.
        scaleX = canvas.getWidth() / designHeight;
        scaleY = canvas.getHeight() / designHeight;
        if (!AreaUtils.isLandscapeMode(canvas)) {
            // In portrait, margins shrink by width/height in integer arithmetic: 20*720/1280
            // truncates to 11.
            topMargin = topMargin * canvas.getWidth() / canvas.getHeight();
            lineSpacing = lineSpacing * canvas.getWidth() / canvas.getHeight();
        }
        paint = new TextPaint();
        TextUtils.setTextPaint(canvas.getWidth(), paint, style, 27);
        // Heights and widths are turned back into design units so the limits below are
        // resolution-independent.
        lineHeight = TextUtils.getBounds(paint, text).height() / scaleY;
        float lineWidth = TextUtils.getRealLineWidth(paint, text) / scaleX + 0.5f;
        int max = 512;
        // Text wider than 512 design units is wrapped into several lines by fragmentString.
        if (lineWidth > max) {
            lineWidth = max;
        }
        lines = TextUtils.fragmentString(paint, text, (int) (lineWidth * scaleX));
        // Design-unit height: margin above and below, all lines, gaps between lines and the top
        // stroke.
        blockHeight = topMargin * 2 + lineHeight * lines.size() + lineSpacing * (lines.size() - 1) + padding;
    }

}
