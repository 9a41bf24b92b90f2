/*
 * A seek bar that draws its current progress as text over the thumb, after the normal seek bar
 * drawing. The text is the progress in decimal, or the formatter's output when one is set. It is
 * placed at the thumb's centre, and moved left by an amount chosen from the text's length.
 */
package com.brareto.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NumberSeekBar extends AppCompatSeekBar {

    private TextPaint textPaint;
    private NumberSeekBar.ProgressFormatter formatter;

    public NumberSeekBar(Context context) {
        super(context);
        init();
    }
    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#fff50d86"));
        float dp = 10;
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        // 10 is treated as sp and scaled to pixels; for example, a scaledDensity of 3 gives 30 px.
        textPaint.setTextSize(dp * scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int progress = getProgress();
        String progressStr = "" + progress;
        if (formatter != null) {
            progressStr = formatter.format(progress);
        }
        Rect thumbRect = getThumb().getBounds();
        float centerY = thumbRect.exactCenterY();
        float centerX = thumbRect.exactCenterX();
        float textWidth = textPaint.measureText(progressStr);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // fontMetrics.top is negative, so bottom minus top is the full line height. A quarter of
        // it lowers the baseline from the thumb centre; for example, top -28 and bottom 7 give 35
        // / 4 = 8.75 px.
        float textHeight = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        int thumbOffset = getThumbOffset();
        // For text 20 px wide, the left edge is 10 px left of centre for three or more characters,
        // 15 px for two, and 30 px for one, before the thumb offset is added.
        if (progressStr.length() > 2) {
            canvas.drawText(progressStr, centerX - textWidth / 2 + thumbOffset, centerY + (bottom - textHeight) / 4, textPaint);
        } else if (progressStr.length() > 1) {
            canvas.drawText(progressStr, centerX - textWidth * 0.75f + thumbOffset, centerY + (bottom - textHeight) / 4, textPaint);
        } else {
            canvas.drawText(progressStr, centerX - textWidth * 1.5f + thumbOffset, centerY + (bottom - textHeight) / 4, textPaint);
        }
        canvas.restore();
    }

    public interface ProgressFormatter {

        String format(int progress);

    }

    public void setFormatProgressListener(NumberSeekBar.ProgressFormatter formatter) {
        this.formatter = formatter;
    }

}
