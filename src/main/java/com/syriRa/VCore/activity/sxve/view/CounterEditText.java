/*
 * Text field that paints a grey "current/max" character counter in its bottom-right corner.
 * setMaxLength installs a length filter and widens the right padding by the width of the longest
 * counter text. onTextChanged keeps the counter text current, and onDraw paints it only when a
 * positive maximum is set.
 */
package com.syriRa.VCore.activity.sxve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;

public class CounterEditText extends androidx.appcompat.widget.AppCompatEditText {
    private int maxLength;

    private int paddingRight;

    private Paint countPaint;

    private Rect countBounds;

    private String countText = "50/50";

    public CounterEditText(Context context) {
        super(context);
        init();
    }

    public CounterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CounterEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void initPaint(){
        countPaint = new Paint();
        countPaint.setColor(0xFF888888);
        // The 10sp size is converted to pixels for the current screen density.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        countPaint.setTextSize(textSize);
    }
    private void init() {
        // Captures the original right padding so each setMaxLength call widens it from the
        // original value rather than from an already widened one.
        paddingRight = getPaddingRight();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(maxLength > 0) {
            // The x value right-aligns the counter inside the padding; adding getScrollY keeps its
            // baseline at the visible bottom while the content scrolls.
            canvas.drawText(countText, getWidth() - paddingRight - countBounds.width(), getHeight() + getScrollY() - getPaddingBottom(), countPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        countText = text.length() + "/" + maxLength;
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // A zero or negative maximum changes no filter or padding, and onDraw then draws no
        // counter.
        if (maxLength > 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            countText = maxLength + "/" + maxLength;
            if(countPaint == null){
                initPaint();
            }
            if(countBounds == null){
                countBounds = new Rect();
            }
            // Measures "max/max", for example "50/50", as the longest counter the filter allows.
            countPaint.getTextBounds(countText, 0, countText.length(), countBounds);
            // For example, an original right padding of 8 and a counter width of 30 give a right
            // padding of 46.
            setPadding(getPaddingLeft(), getPaddingTop(), paddingRight * 2 + countBounds.width(), getPaddingBottom());
            countText = "0/" + maxLength;
            invalidate();
        }
    }
}
