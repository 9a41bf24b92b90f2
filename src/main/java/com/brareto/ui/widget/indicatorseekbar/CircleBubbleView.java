/*
 * A bubble made of three quarters of a circle with a point at the bottom, with text drawn inside
 * it. Its size is computed once in the constructor from the text given there. setProgress later
 * only replaces the drawn text, so the bubble keeps the size measured for that first string. The
 * drawn text comes from setProgress.
 */
package com.brareto.ui.widget.indicatorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.brareto.utils_standard.util.DensityUtil;

public class CircleBubbleView extends View {

    private Paint paint;
    private Path path;
    private float textSize;
    private float bubbleWidth;
    private float bubbleHeight;
    private float textHeight;

    private int textColor;

    private int bubbleColor;

    private String text;

    CircleBubbleView(Context context, float textSize, int textColor, int bubbleColor, String text) {
        super(context, null, 0);
        this.textSize = textSize;
        this.textColor = textColor;
        this.bubbleColor = bubbleColor;
        measureBubble(text);
    }

    private void measureBubble(String text) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Width is the text width plus 4 dp, but never under 36 dp, and height is 1.2 times width.
        // Example at density 3: text 50 px plus 12 px is 62 px, raised to 108 px, so the height is
        // 129.6 px.
        bubbleWidth = (float) rect.width() + DensityUtil.dp2px(4);
        int minBubbleWidth = DensityUtil.dp2px(36);
        if (bubbleWidth < minBubbleWidth) {
            bubbleWidth = (float) minBubbleWidth;
        }
        textHeight = rect.height();
        bubbleHeight = bubbleWidth * 1.2f;
        buildPath();
    }

    private void buildPath() {
        path = new Path();
        //draw the shape which have half of circle and bottom arrow shape.
        RectF rectF = new RectF(0, 0, bubbleWidth, bubbleWidth);
        // The arc starts at 135 degrees (lower left, since y grows downward) and sweeps 270
        // degrees clockwise over the top to 45 degrees (lower right). The line then runs to the
        // tip at the bottom centre, and close returns to the start.
        path.arcTo(rectF, 135f, 270f);
        path.lineTo(bubbleWidth / 2, bubbleHeight);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(bubbleColor);
        canvas.drawPath(path, paint);
        paint.setColor(textColor);
        // The baseline sits at half the bubble height plus a quarter of the text height.
        canvas.drawText(text, bubbleWidth / 2f, bubbleHeight / 2f + textHeight / 4, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The casts drop fractions, so 129.6 is measured as 129.
        setMeasuredDimension((int) bubbleWidth, (int) bubbleHeight);
    }

    void setProgress(String progressStr) {
        this.text = progressStr;
        invalidate();
    }
}
