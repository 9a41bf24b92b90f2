/*
 * Draws a stroked copy of its own text behind the normal text, using a second, internal TextView,
 * and lets the user drag the view up and down inside its parent. Text, measure specs, layout
 * bounds and layout params are copied to the outline view, and onDraw paints that view first so
 * the fill text lands on top. The stroke width and color are kept in fields, so setStrokeNormal
 * can bring the outline back after deleteStroke hides it. A vertical drag changes only the top
 * margin, clamped to the parent's height. A release with under one pixel of raw vertical travel is
 * sent to the click listener.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class DragTextViewVertical extends AppCompatTextView {

    /**
     * Kept as a copy because onTouchEvent consumes every event while dragging is on, so clicks are
     * sent from ACTION_UP by hand.
     */
    private View.OnClickListener onClickListener;
    /**
     * Built from the same context and attributes as this view, so it starts with the same text
     * size, typeface and padding; its paint is reused as the stroke paint.
     */
    private TextView outlineTextView = null;
    /**
     * These bounds (with top, right and left) are cached on each ACTION_MOVE and read back by
     * setResume(); top is also what goes into the top margin.
     */
    private int bottom;

    private int hor;
    private int ver;
    private int top;
    private int right;
    private int left;
    /**
     * startx and starty are view-local touch-down coordinates; startyy is the raw screen Y, which
     * is used for click detection because local Y shifts as the view moves.
     */
    private float starty;
    private float startx;
    private float startyy;
    private TextPaint paint;
    private float strokeWidth;
    /**
     * Fully transparent by default, so no outline shows until setStroke supplies a color.
     */
    private String strokeColor = "#00000000";
    private float endy;
    private float endx;
    private float endyy;
    /**
     * When false, onTouchEvent returns false and touches pass through to other views.
     */
    private boolean supportDrag = true;

    public DragTextViewVertical(Context context) {
        super(context);
        outlineTextView = new TextView(context);

        init();
    }

    public DragTextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public DragTextViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        outlineTextView = new TextView(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Turns the outline paint into a stroke paint with the current width (0 before setStroke) and
     * a transparent color, and copies this view's gravity so both texts line up.
     */
    private void init() {
        paint = outlineTextView.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(Color.parseColor(strokeColor));
        outlineTextView.setGravity(getGravity());
    }

    /**
     * Hides the outline by setting its text color to 0 (fully transparent); the stored width and
     * color stay, so setStrokeNormal can restore them.
     */
    public void deleteStroke() {
        paint.setStrokeWidth(strokeWidth);
        outlineTextView.setTextColor(0);
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline text is synced at draw time; when it differs, it is copied and another draw
        // is posted so the stroke matches.
        String text = outlineTextView.getText().toString();
        if (text == null || !(text.equals(getText().toString()))) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        // The hint is cleared so an empty view does not draw a stroked hint.
        outlineTextView.setHint("");
        outlineTextView.setHintTextColor(Color.parseColor(strokeColor));
        // Follows this view's vertical scroll so the stroke stays aligned with the fill text.
        outlineTextView.scrollTo(0, getScrollY());
        // The outline is drawn before super.onDraw so the fill text covers the inner half of the
        // stroke.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The same measure specs make the outline wrap its lines the same way this view does.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!supportDrag) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                endx = event.getX();
                endy = event.getY();
                endyy = event.getRawY();
                // Example: down at rawY 500.0 and up at 500.6 gives 0.6 < 1, so it counts as a
                // click; any travel of one pixel or more is only a drag.
                if (Math.abs(endyy - startyy) < 1) {
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                endx = event.getX();
                endy = event.getY();
                left = getLeft();
                top = getTop();
                right = getRight();
                bottom = getBottom();
                hor = (int) (endx - startx);
                // The offset is measured in view-local coordinates; because the view follows the
                // finger, each MOVE gives only the change since the last move.
                ver = (int) (endy - starty);
                if (ver != 0) {
                    top = top + ver;
                    bottom = bottom + ver;
                    // Despite its name, this holds the view's height, which is kept fixed while
                    // clamping.
                    int width = bottom - top;
                    ViewGroup vg = (ViewGroup) getParent();

                    int h = 0;
                    if (vg != null) {
                        h = vg.getHeight();
                    }
                    // Example: with a parent 1000 tall and a view 200 tall, a top of 850 gives
                    // bottom 1050 > 1000, so it becomes bottom 1000 and top 800.
                    if (top < 0) {
                        top = 0;
                        bottom = width;
                    }
                    if (bottom > h) {
                        bottom = h;
                        top = bottom - width;
                    }

                    // Moving through the top margin, not layout(), keeps the position across later
                    // layout passes; the parent's params must be MarginLayoutParams or the cast
                    // throws.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
                    layoutParams.topMargin = top;
                    setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                startx = event.getX();
                starty = event.getY();
                startyy = event.getRawY();
                break;
        }
        // Returning true for every action keeps MOVE and UP events coming after DOWN.
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Registering with super as well makes the view clickable; the copy is what ACTION_UP
        // calls.
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }

    /**
     * Re-applies the bounds cached on the last move; before any move they are all 0.
     */
    public void setResume() {
        this.layout(left, top, right, bottom);
    }

    public void setResume(int left, int top, int right, int bottom) {
        this.layout(left, top, right, bottom);
    }

    /**
     * Size and typeface go only to the outline paint, not to this view's own text.
     * Color.parseColor throws IllegalArgumentException for an unrecognised color string.
     */
    public void setStroke(float size, Typeface typeface, float outlineWidth, String color) {
        strokeColor = color;
        strokeWidth = outlineWidth;
        paint.setStrokeWidth(outlineWidth);
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        outlineTextView.setTextColor(Color.parseColor(color));
    }

    public void setStrokeNormal() {
        paint.setStrokeWidth(strokeWidth);
        outlineTextView.setTextColor(Color.parseColor(strokeColor));
    }

    /**
     * Pads only the outline view, which offsets the stroke relative to the fill text.
     */
    public void setStrokePadding(int left, int top, int right, int bottom) {
        outlineTextView.setPadding(left, top, right, bottom);
    }

    public void setSupportDrag(boolean supportDrag) {
        this.supportDrag = supportDrag;
    }
}
