/*
 * Draws an outline copy of its own text beneath itself. A detached TextView whose paint uses
 * stroke style is measured, laid out and drawn in step with this view, then the normal fill text
 * is drawn over it. setStroke sets the outline width and colour and copies the current text size
 * and typeface onto the outline paint. Because the outline view is never added to a parent, every
 * measure, layout and draw reaches it only through these overrides.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描边文字的textview，在自身文字下面叠加绘制一个描边样式的TextView.
 */

public class VerticalTextView extends AppCompatTextView {
    private float strokeWidth;
    /**
     * Fully transparent by default, so no outline shows until setStroke is called.
     */
    private String strokeColor = "#00000000";
    private TextView outlineTextView = null;
    private TextPaint paint;

    public VerticalTextView(Context context) {
        super(context);
        // Created before init, which reads its paint.
        outlineTextView = new TextView(context);
        init();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context);
        init();
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineTextView = new TextView(context);
        init();
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void init() {
        // This is the outline view's own paint, so changes made through it affect how that view
        // draws.
        paint = outlineTextView.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(Color.parseColor(strokeColor));
        outlineTextView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the texts differ, copies this view's text into the outline view and schedules
        // another draw so both show the same string.
        String text = outlineTextView.getText().toString();
        String text1 = getText().toString();
        if (text == null || (text != null && !text.equals(text1))) {
            outlineTextView.setText(getText());
            postInvalidate();
        }

        outlineTextView.setHint("");
        outlineTextView.setHintTextColor(Color.parseColor(strokeColor));
        // Follows this view's vertical scroll so the outline stays under the visible lines.
        outlineTextView.scrollTo(0, this.getScrollY());
        // Outline first; super then draws the fill text on top of it.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Same bounds as this view, so the outline covers the same area.
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Same measure specs, bounds and padding as this view, so both wrap the text the same way.
        outlineTextView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom());
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEms(int ems) {
        super.setEms(ems);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);

        // Null only while the superclass constructor runs, before the field is assigned.
        if (outlineTextView != null) {
            outlineTextView.setGravity(gravity);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    public void setStroke(float width, String color) {
        strokeColor = color;
        strokeWidth = width;
        paint.setStrokeWidth(width);
        // Text size and typeface are copied only here, so they match this view's values at the
        // time of the call.
        paint.setTextSize(this.getTextSize());
        paint.setTypeface(this.getTypeface());
        // Expects a colour string such as "#FF0000"; Color.parseColor throws
        // IllegalArgumentException for one it cannot parse.
        outlineTextView.setTextColor(Color.parseColor(color));
    }
}
