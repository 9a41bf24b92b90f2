/*
 * A seek bar that writes its current progress as text over the thumb on every draw. The text comes
 * from an optional FormatProgressListener, or is the plain integer when none is set. It is painted
 * after the standard seek bar, so it sits on top of it.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NumberSeekBar extends AppCompatSeekBar {

    private TextPaint paint;

    private FormatProgressListener formatProgressListener;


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


    private void init(){
        paint = new TextPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#fff50d86"));
        // The size is 10 scaled pixels, so multiplying by scaledDensity follows the user's font
        // size setting. For example, a scaledDensity of 3 gives 30 px.
        paint.setTextSize(10f * getContext().getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int progress = getProgress();
        String text;
        if (formatProgressListener != null){
            text = formatProgressListener.format(progress);
        }else {
            text = String.valueOf(progress);
        }

        // Thumb bounds are read at draw time, so the text follows the thumb as progress changes.
        Rect r = getThumb().getBounds();
        float cX = r.exactCenterX();
        float cY = r.exactCenterY();
        float width = paint.measureText(text);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        int offset = getThumbOffset();
        // With CENTER alignment, x marks the middle of the text, so subtracting a larger share of
        // the width for shorter text moves it further left. For a width of 12 and an offset of 0,
        // three or more characters draw at cX-6, two at cX-9 and one at cX-18.
        if (text.length() > 2){
            // The baseline sits below the thumb center by a quarter of the font's top-to-bottom
            // height.
            canvas.drawText(text, cX - width/2 + offset, cY + (bottom-top)/4, paint);
        }else if (text.length() > 1){
            canvas.drawText(text, cX - width*0.75f + offset, cY + (bottom-top)/4, paint);
        }else {
            canvas.drawText(text, cX - width*1.5f + offset, cY + (bottom-top)/4, paint);

        }
        canvas.restore();
    }


    public void setFormatProgressListener(FormatProgressListener l){
        formatProgressListener = l;
    }


    public interface FormatProgressListener{
        String format(int progress);
    }
}
