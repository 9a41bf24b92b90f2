/*
 * getSize and draw both give the drawable a square whose side is the text's ascent-to-descent
 * height, so the space the line keeps matches what is drawn. draw shifts the canvas so the
 * square's top sits on the ascent line.
 */
package com.brareto.wechat_moments.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon in a line of text (the like mark before the names), as high as the text and centred on
 * it.
 */
public class IconImageSpan extends ImageSpan {
    public IconImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so ascent -28 with descent 7 gives a 35-pixel square.
        int size = metrics.descent - metrics.ascent;
        getDrawable().setBounds(0, 0, size, size);
        // Copying the paint's own metrics keeps the line as tall as plain text, so the icon does
        // not grow the line.
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int size = metrics.descent - metrics.ascent;
        drawable.setBounds(0, 0, size, size);
        // save and restore undo the translate before later spans are drawn.
        canvas.save();
        // y is the baseline; adding the negative ascent moves up to the text's top.
        canvas.translate(x, y + metrics.ascent);
        drawable.draw(canvas);
        canvas.restore();
    }
}
