/*
 * A LinearLayout the user can drag. It consumes every touch, moves itself by the finger's offset
 * by rewriting its margin layout params, and clamps the result inside the parent. While dragging
 * it shows the bg_red_dash_rectangle background, which is cleared on release. A press and release
 * with under 1 px of raw movement on each axis is passed to the listener from setOnClickListener.
 * onLayout repeats the clamp so the view also stays inside the parent after any layout pass.
 * Layout params must be MarginLayoutParams and the parent a ViewGroup.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syriRa.VCore.R;

public class VerticalTextViewArea extends LinearLayout {

    /**
     * Touch-down point relative to this view; each MOVE offset is measured from it.
     */
    private float startx;
    private float starty;
    private float endx;
    /**
     * Raw screen position at touch-down, used only for the tap test on release.
     */
    private float startyy;
    private float startxx;
    private float endy;
    private float endyy;
    /**
     * Kept here because onTouchEvent consumes every event, so the click is dispatched by hand.
     */
    private OnClickListener onClickListener;
    /**
     * Working copies of the view's edges during one MOVE.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Horizontal and vertical finger offset for the current MOVE, in pixels.
     */
    private int hor;
    private int ver;

    public VerticalTextViewArea(Context context) {
        super(context);
    }

    public VerticalTextViewArea(Context context, AttributeSet atr) {
        super(context, atr);
    }

    public VerticalTextViewArea(Context context, AttributeSet atr, int def) {
        super(context, atr, def);
    }

    public VerticalTextViewArea(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After the normal layout, clamps the edges into the parent and writes them back as
        // margins.
        super.onLayout(changed, l, t, r, b);
        //修复会划出屏幕外?
        ViewGroup parent = (ViewGroup) getParent();
        int parentHeight = 0;
        int parentWidth = 0;
        if (parent != null) {
            parentHeight = parent.getHeight();
            parentWidth = parent.getWidth();
        }
        // A view above the top is pulled back to 0; one past the bottom is moved up to end at it,
        // e.g. parent 1000 high, view 200 high, b=1100 gives t=800.
        if (t < 0) {
            t = 0;
            b = getHeight();
        }
        if (b > parentHeight) {
            t = parentHeight - getHeight();
        }
        // The same clamp horizontally against the parent's width.
        if (l < 0) {
            l = 0;
            r = getWidth();
        }
        if (r > parentWidth) {
            l = parentWidth - getWidth();
        }
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.leftMargin = l;
        params.topMargin = t;
        // Right and bottom margins are the space left after the view; e.g. parent 1000 wide, l=800
        // and width 200 give 0.
        params.rightMargin = ((ViewGroup) getParent()).getWidth() - l - getWidth();
        params.bottomMargin = ((ViewGroup) getParent()).getHeight() - t - getHeight();
        setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //分别获得按下手指手机屏幕上第一根手指的横纵坐标
                startx = event.getX();
                starty = event.getY();
                startyy = event.getRawY();
                startxx = event.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Set on every MOVE, including ones with no offset.
                setBackgroundResource(R.drawable.bg_red_dash_rectangle);
                endx = event.getX();
                endy = event.getY();
                left = getLeft();
                top = getTop();
                right = getRight();
                bottom = getBottom();

                //计算手指移动了多少
                hor = (int) (endx - startx);
                ver = (int) (endy - starty);
                if (hor != 0 || ver != 0) {
                    left += hor;
                    top += ver;
                    right += hor;
                    bottom += ver;

                    //修复会划出屏幕外?
                    int height = bottom - top;
                    int width = right - left;
                    ViewGroup parent = (ViewGroup) getParent();
                    int parentHeight = 0;
                    int parentWidth = 0;
                    if (parent != null) {
                        parentHeight = parent.getHeight();
                        parentWidth = parent.getWidth();
                    }
                    // E.g. top -30 with height 200 becomes 0..200; bottom 1050 in a 1000 high
                    // parent moves the box to 800..1000.
                    if (top < 0) {
                        top = 0;
                        bottom = height;
                    }
                    if (bottom > parentHeight) {
                        top = parentHeight - height;
                        bottom = parentHeight;
                    }
                    if (left < 0) {
                        left = 0;
                        right = width;
                    }
                    if (right > parentWidth) {
                        left = parentWidth - width;
                        right = parentWidth;
                    }

                    MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                    params.leftMargin = left;
                    params.topMargin = top;
                    // Right and bottom margins are the space left after the moved box.
                    params.rightMargin = ((ViewGroup) getParent()).getWidth() - left - getWidth();
                    params.bottomMargin =
                            ((ViewGroup) getParent()).getHeight() - top - getHeight();
                    setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                //当触点离开屏幕的时候，更新当前点手指的横纵坐标，endx,endy。
                endx = event.getX();
                endy = event.getY();
                endyy = event.getRawY();
                // Uses raw coordinates because view-relative ones shift as the view moves. Under
                // 1 px of travel on both axes counts as a tap.
                if (Math.abs(endyy - startyy) < 1 && Math.abs(event.getRawX() - startxx) < 1) {
                    if (onClickListener != null) {
                        onClickListener.onClick(VerticalTextViewArea.this);
                    }
                }
                // The drag background is cleared on every release, tap or not.
                setBackground(null);
                break;
        }
        // 一定要在第一个ACTION_DOWN里面就返回true，
        // 后面拖动的时候就不用判断了，直接处理拖动内容就行。
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Still passed to super, which marks the view clickable, and kept for the tap test in
        // onTouchEvent.
        super.setOnClickListener(l);
        onClickListener = l;
    }
}
