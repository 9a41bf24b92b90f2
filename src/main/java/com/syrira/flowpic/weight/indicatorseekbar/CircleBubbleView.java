/*
 * Draws a teardrop-shaped bubble, a circle whose lower side narrows to a point, with a line of
 * text centred in it. The constructor sizes the bubble once from the text it is given and builds
 * the outline. setProgress only replaces the drawn text and repaints, without measuring again.
 */
package com.syrira.flowpic.weight.indicatorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.brareto.utils_standard.util.DensityUtil;

public class CircleBubbleView extends View {

    private Paint bubblePaint;
    private Path bubblePath;

    private int bubbleColor;
    private int textColor;

    private float textSize;
    private float textHeight;
    private float bubbleWidth;
    private float bubbleHeight;

    private String text;

    CircleBubbleView(Context context, float textSize, int textColor, int bubbleColor, String text) {
        super(context, null, 0);
        this.textSize = textSize;
        this.textColor = textColor;
        this.bubbleColor = bubbleColor;
        initPaint(text);
    }

    private void initPaint(String text) {
        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStrokeWidth(1f);
        bubblePaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setTextSize(textSize);

        Rect rect = new Rect();
        bubblePaint.getTextBounds(text, 0, text.length(), rect);
        // Width is the text's bounding width plus 4 dp, raised to at least 36 dp, and height is
        // 1.2 times the width. For example, a 36 dp width gives a height of 43.2 dp, which leaves
        // 7.2 dp below the circle for the tip.
        bubbleWidth = rect.width() + DensityUtil.dp2px(4.0F);
        int minWidth = DensityUtil.dp2px(36.0F);
        if(bubbleWidth < minWidth){
            bubbleWidth = minWidth;
        }
        textHeight = rect.height();
        bubbleHeight = bubbleWidth * 1.2F;
        buildBubblePath();
    }

    private void buildBubblePath() {
        bubblePath = new Path();
        // The arc starts at 135 degrees, the lower left of a circle as wide as the bubble, and
        // sweeps 270 degrees clockwise over the top to the lower right. The line then runs to the
        // tip at the bottom centre, and close() returns to the start.
        bubblePath.arcTo(new RectF(0f, 0f, bubbleWidth, bubbleWidth), 135f, 270f);
        bubblePath.lineTo(bubbleWidth / 2F, bubbleHeight);
        bubblePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bubblePaint.setColor(bubbleColor);
        canvas.drawPath(bubblePath, bubblePaint);
        bubblePaint.setColor(textColor);
        // Draws the text last stored by setProgress, not the constructor's text. Adding a quarter
        // of the text height to the vertical middle lowers the baseline so the glyphs sit roughly
        // centred.
        canvas.drawText(text, bubbleWidth / 2F, bubbleHeight / 2F + textHeight / 4F, bubblePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) bubbleWidth, (int) bubbleHeight);
    }

    void setProgress(String progress) {
        this.text = progress;
        invalidate();
    }
}
