package com.valtara.time3d.widget.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valtara.time3d.widget.wheel.listener.OnItemSelectedListener;
import com.valtara.time3d.widget.wheel_time.NumericWheelAdapter;

/**
 * A vertical wheel of items: dragging scrolls it, and on release it settles on the nearest item,
 * which becomes the current item and is reported to the listener.
 */
public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    NumericWheelAdapter adapter;
    OnItemSelectedListener onItemSelectedListener;
    int initPosition;
    int totalScrollY;
    int itemsVisibleCount = 5;
    boolean isLoop;
    boolean centerLabel = true;
    boolean alphaGradient;
    float lineSpacingMultiplier = 1.8f;
    int textXOffset;
    int gravity;
    String label;
    DividerType dividerType = DividerType.FILL;
    final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint paintIndicator = new Paint();
    final Paint paintLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
    float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(0xFFFFFFFF);
        paintOuter.setColor(0xFF8A8D93);
        paintIndicator.setColor(0xFF4E5258);
        paintLabel.setColor(0xFFFFFFFF);
        setTextSize(18);
        setLabelTextSize(14);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        totalScrollY = 0;
        if (initPosition >= getItemsCount()) {
            initPosition = Math.max(0, getItemsCount() - 1);
        }
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        initPosition = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        if (adapter == null) {
            return 0;
        }
        int pos = initPosition + Math.round(totalScrollY / getItemHeight());
        int count = getItemsCount();
        if (isLoop) {
            pos = ((pos % count) + count) % count;
        } else {
            pos = Math.max(0, Math.min(pos, count - 1));
        }
        return (Integer) adapter.getItem(pos);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    public float getItemHeight() {
        return lineSpacingMultiplier * paintCenter.getTextSize();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(int totalScrollY) {
        this.totalScrollY = totalScrollY;
        invalidate();
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    /** Stops a running scroll; the wheel settles where it is. */
    public void cancelFuture() {
        settle();
    }

    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paintCenter.setTextSize(px);
        paintOuter.setTextSize(px);
    }

    public void setLabelTextSize(int size) {
        paintLabel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void isCenterLabel(boolean isCenterLabel) {
        centerLabel = isCenterLabel;
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
    }

    public void setDividerColor(int dividerColor) {
        paintIndicator.setColor(dividerColor);
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
        }
    }

    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        paintLabel.setColor(color);
    }

    public void setTextColorOut(int color) {
        paintOuter.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getItemHeight() * itemsVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f + textXOffset;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);
        int first = (int) Math.floor(totalScrollY / itemHeight);
        float shift = totalScrollY - first * itemHeight;
        int half = itemsVisibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int pos = initPosition + first + i;
            if (isLoop) {
                pos = ((pos % count) + count) % count;
            } else if (pos < 0 || pos >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - shift;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? paintCenter : paintOuter;
            canvas.drawText(String.valueOf(adapter.getItem(pos)), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (label != null) {
            canvas.drawText(label, getWidth() - paintLabel.measureText(label), centerY - (paintLabel.descent() + paintLabel.ascent()) / 2, paintLabel);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += (int) (lastY - event.getY());
                lastY = event.getY();
                if (!isLoop) {
                    float itemHeight = getItemHeight();
                    totalScrollY = (int) Math.max(-initPosition * itemHeight,
                            Math.min(totalScrollY, (getItemsCount() - 1 - initPosition) * itemHeight));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void settle() {
        if (getItemsCount() == 0) {
            return;
        }
        int item = getCurrentItem();
        initPosition = adapter.indexOf(item);
        totalScrollY = 0;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(initPosition);
        }
    }
}
