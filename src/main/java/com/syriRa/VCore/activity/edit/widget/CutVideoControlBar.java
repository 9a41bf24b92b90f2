/*
 * Lets the user pick a sub-range along a horizontal strip by moving this layout's own left and
 * right margins inside its parent. The begin slider drags the left edge, the end slider drags the
 * right edge, and the middle slider shifts both by the same amount. All three touch listeners
 * share one set of drag fields captured on ACTION_DOWN, so each move is measured from the press
 * point and not from the previous move. The first layout records the full width as barWidth, and
 * resizes are kept between minPercent and maxPercent of it. Releasing any slider notifies the
 * DragListener.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syriRa.VCore.R;

public class CutVideoControlBar extends LinearLayout {
    /**
     * Full width from the first layout pass and the reference for the percent limits; it stays 0
     * until onLayout has run.
     */
    private int barWidth = 0;
    private View beginSlider;
    private View sliderLine;
    private View endSlider;
    private View middleSlider;
    /**
     * Cached in onLayout; the drag handlers add them to the line width to get the bar's current
     * content width.
     */
    private int beginSliderWidth;
    private int endSliderWidth;
    /**
     * Drag state shared by all three listeners and reset on each ACTION_DOWN; the margins keep
     * their values from the press, so MOVE applies the whole offset since then.
     */
    float touchStartX = 0;
    int startLeftMargin = 0;
    int startRightMargin = 0;
    int lineWidth;
    private DragListener controlCallback;
    /**
     * This view's own params in its parent; changing their margins and requesting layout is how
     * every drag moves the sliders.
     */
    private LinearLayout.LayoutParams layoutParams;
    private float minPercent = 0;
    private float maxPercent = 1;
    /**
     * Set once onLayout has clamped the width to maxPercent, so later layout passes skip the
     * clamp; setPercentRange clears it again.
     */
    private boolean rangeApplied = false;

    public CutVideoControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cut_video_control_bar, this);
        initViews();
    }

    private void initViews() {
        beginSlider = findViewById(R.id.begin_slider);
        sliderLine = findViewById(R. id.slider_line);
        middleSlider = findViewById(R.id.middle_slider);
        endSlider = findViewById(R.id.end_slider);

        endSlider.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://—— 按下事件
                        touchStartX = event.getRawX();
                        // ACTION_DOWN must come first, because MOVE reads layoutParams and
                        // lineWidth, which are only filled here.
                        layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                        startRightMargin = layoutParams.rightMargin;
                        lineWidth = sliderLine.getWidth();
                        break;
                    case MotionEvent.ACTION_MOVE://—— 移动事件
                        float touchX = event.getRawX();
                        int deltaX = (int) (touchX - touchStartX);
                        // Dragging right grows the width; for example 40 + 600 + 40 with deltaX
                        // -100 gives 580, which is accepted when barWidth is 1000 and the range is
                        // 0.3 to 0.8.
                        int widthTotal = beginSliderWidth + lineWidth + endSliderWidth + deltaX;
                        Log.e("wcz","totalWidth="+widthTotal+" offsetX="+deltaX+" originLineWidth="+lineWidth);
                        // A move that would leave the range is ignored whole, so the margin keeps
                        // its last accepted value.
                        if (widthTotal < minPercent * barWidth || widthTotal > maxPercent * barWidth) {
                            break;
                        }
                        // The right margin may not go negative and the line may not shrink to zero
                        // width; in the example above the right margin grows by 100.
                        if (startRightMargin - deltaX >= 0 && deltaX + lineWidth>0) {
                            layoutParams.rightMargin = startRightMargin - deltaX;
                        }
                        requestLayout();
                        break;
                    case MotionEvent.ACTION_UP://—— 抬起事件
                        if (null != controlCallback) {
                            controlCallback.onDragEnd();
                        }
                        break;
                }
                // Returning true claims the gesture, so the MOVE and UP events keep arriving at
                // this listener.
                return true;
            }
        });

        beginSlider.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://—— 按下事件
                        touchStartX = event.getRawX();
                        layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                        startLeftMargin = layoutParams.leftMargin;
                        lineWidth = sliderLine.getWidth();
                        break;
                    case MotionEvent.ACTION_MOVE://—— 移动事件
                        float touchX = event.getRawX();
                        int deltaX = (int) (touchX - touchStartX);
                        // Moving the left edge to the right shrinks the width, hence the
                        // subtraction of deltaX.
                        int widthTotal = beginSliderWidth + lineWidth + endSliderWidth - deltaX;
                        Log.e("wcz", "totalWidth=" + widthTotal + " offsetX=" + deltaX + " originLineWidth=" + lineWidth);
                        if (widthTotal < minPercent * barWidth || widthTotal > maxPercent * barWidth) {
                            break;
                        }
                        // The left margin may not go negative and the line must keep a positive
                        // width.
                        if (startLeftMargin + deltaX >= 0 && lineWidth - deltaX > 0) {
                            layoutParams.leftMargin = startLeftMargin + deltaX;
                        }
                        requestLayout();
                        break;
                    case MotionEvent.ACTION_UP://—— 抬起事件
                        if (null != controlCallback) {
                            controlCallback.onDragEnd();
                        }
                        break;
                }
                return true;
            }
        });

        middleSlider.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://—— 按下事件
                        touchStartX = event.getRawX();
                        layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                        startLeftMargin = layoutParams.leftMargin;
                        startRightMargin = layoutParams.rightMargin;
                        lineWidth = sliderLine.getWidth();
                        break;
                    case MotionEvent.ACTION_MOVE://—— 移动事件
                        float touchX = event.getRawX();
                        int deltaX = (int) (touchX - touchStartX);
                        // Shifting keeps the width unchanged, so there is no percent check; with a
                        // left margin of 50 and a right margin of 0, only deltaX from -50 to 0 is
                        // applied.
                        if (startLeftMargin + deltaX >= 0 && startRightMargin - deltaX >= 0) {
                            layoutParams.leftMargin = startLeftMargin + deltaX;
                            layoutParams.rightMargin = startRightMargin - deltaX;
                        }
                        requestLayout();
                        break;
                    case MotionEvent.ACTION_UP://—— 抬起事件
                        if (null != controlCallback) {
                            controlCallback.onDragEnd();
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(rangeApplied){
            return;
        }
        int width = getWidth();
        beginSliderWidth = beginSlider.getWidth();
        int sliderLineWidth = sliderLine.getWidth();
        endSliderWidth = endSlider.getWidth();
        int totalWidth = beginSliderWidth + sliderLineWidth + endSliderWidth;
        // Only the first measured width is taken, so later shrinking of the bar does not move the
        // reference.
        if(barWidth<=0){
            barWidth = width;
        }
        // shrink the bar from the right when it is wider than the allowed maximum
        if(totalWidth>maxPercent*barWidth){
            layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            startRightMargin = layoutParams.rightMargin;
            // For example, with a total of 1000, a barWidth of 1000 and maxPercent 0.8, the right
            // margin grows by 200.
            layoutParams.rightMargin = startRightMargin + (int) (totalWidth - maxPercent * barWidth);
            rangeApplied = true;
            // The layout request is posted, not made during this pass, so the new margin takes
            // effect in the next pass.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    public interface DragListener {
        void onDragEnd();
    }

    public void setControlCallback(DragListener dragListener){
        this.controlCallback = dragListener;
    }

    /**
     * Only the upper ends are clamped to 1. Clearing rangeApplied lets the next layout pass shrink
     * the bar to a lowered maximum; no layout is requested here.
     */
    public void setPercentRange(float min,float max){
        if(max>1){
            max=1;
        }
        if(min>1){
            min=1;
        }
        minPercent = min;
        maxPercent = max;
        rangeApplied = false;
    }

    /**
     * Resets the selection to start at the left edge with the given total width; for example
     * barWidth 1000 and 700 give a right margin of 300. Widths outside the percent range are
     * ignored, including any positive width while barWidth is still 0 before the first layout.
     */
    public void setSlierLineWidth(float totalLineWidth) {
        if(totalLineWidth<minPercent*barWidth||totalLineWidth>maxPercent*barWidth){
            return;
        }
        layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin =0;
        layoutParams.rightMargin = (int) Math.abs(barWidth-totalLineWidth);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
