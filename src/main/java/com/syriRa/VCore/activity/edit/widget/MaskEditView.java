/*
 * Covers the view with mask colour except for a rectangular window, and draws horizontal lines on
 * the window's top and bottom edges. start copies another view's bounds into the window and shows
 * the overlay. The user can then drag the top or bottom edge vertically, limited by the window
 * captured in start and by the opposite edge. The left and right edges stay fixed.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syriRa.VCore.R;

/**
 * 加遮罩层
 */
public class MaskEditView extends View {
    private int maskColor = Color.BLACK;
    private int lineColor;//线的颜色
    private Paint maskPaint;//遮罩画笔
    private RectF viewRect;
    /**
     * Window bounds captured by start, which limit how far the edges can be dragged; null until
     * start runs.
     */
    private RectF initialRect;
    private Paint linePaint;
    Border border;
    float lastY;

    public MaskEditView(Context context) {
        this(context, null);
    }

    public MaskEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before the paints are built, so the paints pick up the configured
        // colours.
        readAttributes(attrs);
        initPaints();
    }

    private void initPaints() {
        setWillNotDraw(false);
        // Hidden until start is called.
        setVisibility(View.GONE);
        maskPaint = new Paint();
        maskPaint.setColor(maskColor);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(10);
        viewRect = new RectF();
    }

    private void readAttributes(AttributeSet attrs) {
        // The indices passed below are positions in the MaskEditView styleable attribute array.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MaskEditView);
        ta.getDrawable(0);
        lineColor = ta.getColor(1, Color.WHITE);
        maskColor = ta.getColor(2, Color.BLACK);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(viewRect.left, viewRect.top, viewRect.right, viewRect.top, linePaint);
        canvas.drawLine(viewRect.left, viewRect.bottom, viewRect.right, viewRect.bottom, linePaint);
        // The four rects cover the left, right, above and below areas outside the window. They use
        // getRight() and getBottom() as far edges, which are parent coordinates.
        canvas.drawRect(0, 0, this.viewRect.left, getBottom(), maskPaint);
        canvas.drawRect(this.viewRect.right, 0, getRight(), getBottom(), maskPaint);
        canvas.drawRect(viewRect.left, 0, viewRect.right, viewRect.top, maskPaint);
        canvas.drawRect(viewRect.left, viewRect.bottom, viewRect.right, getBottom(), maskPaint);
    }

    private enum Border {
        LEFT, RIGHT, TOP, BOTTOM;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch counts on an edge within 20 px above or below it and up to 20 px beyond
                // the window's sides. The top edge is tested first, so it wins when the two bands
                // overlap.
                if (x > viewRect.left - 20 && x < viewRect.right + 20 && y > viewRect.top - 20 && y < viewRect.top + 20) {
                    border = Border.TOP;
                    lastY = y;
                    return true;
                } else if (x > viewRect.left - 20 && x < viewRect.right + 20 && y > viewRect.bottom - 20 && y < viewRect.bottom + 20) {
                    border = Border.BOTTOM;
                    lastY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's y, not the new edge position, is tested against the limits. While
                // the finger is out of range, lastY is not updated, so the skipped distance is
                // applied on the first move back in range.
                if (border == Border.TOP && !(y > viewRect.bottom) && !(y < initialRect.top)) {
                    float delta = y - lastY;
                    viewRect.set(viewRect.left, viewRect.top + delta, viewRect.right, viewRect.bottom);
                    invalidate();
                    lastY = y;
                } else if (border == Border.BOTTOM && !(y < viewRect.top) && !(y > initialRect.bottom)) {
                    float delta = y - lastY;
                    viewRect.set(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom + delta);
                    invalidate();
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                border = null;
                break;
        }
        // Only an ACTION_DOWN on an edge returns true, which claims the gesture; other results
        // come from super.
        return super.onTouchEvent(event);
    }

    public void start(View v) {
        setVisibility(VISIBLE);
        // The window takes v's bounds in v's parent coordinates.
        viewRect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        initialRect = new RectF(viewRect);
    }
}
