/*
 * Moves the layout by rewriting its margin layout params on every move event, so it only works
 * inside a parent that hands out MarginLayoutParams. ACTION_DOWN records the touch point both in
 * view-local and in raw screen coordinates. ACTION_MOVE shifts the current bounds by the local
 * delta, clamps them to the parent and writes them back as margins. Because the view follows the
 * finger, the local down point stays the reference for each later move. ACTION_UP uses only the
 * raw points to tell a click from a drag.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout the user can drag within its parent. A touch that ends with under 1 px of
 * travel on both axes is reported as a click through TextClickListener.
 */
public class LinearLayoutCanMove extends LinearLayout {

    /**
     * Touch point in view-local coordinates at ACTION_DOWN; each move measures its delta against
     * it.
     */
    private float startx;
    private float starty;
    private TextClickListener mTextClickListener;
    private float endy;
    private float endx;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Raw screen coordinates at ACTION_DOWN, read only by the click test on ACTION_UP.
     */
    private float startyy;
    private float startxx;
    private float endyy;
    /**
     * Integer deltas of the current move; the float travel is truncated toward zero.
     */
    private int hor;
    private int ver;

    public LinearLayoutCanMove(Context context) {
        super(context);
    }

    public LinearLayoutCanMove(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutCanMove(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                //获取到手指处的横坐标和纵坐标

                startx = event.getX();
                starty = event.getY();
                startyy = event.getRawY();
                startxx = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:

                //获取到距离差
                endx = event.getX();
                endy = event.getY();

                left = getLeft(); //获取当前控件的left,top,right,bottom
                top = getTop();
                right = getRight();
                bottom = getBottom();


                //考虑划出边界的情况
                hor = (int) (endx - startx);   //dx
                ver = (int) (endy - starty);   //dy
                // Sub-pixel travel truncates to 0, so a drift of 0.6 px on both axes leaves the
                // layout untouched.
                if (hor != 0 || ver != 0) {
                    left += hor;
                    top += ver;
                    right += hor;
                    bottom += ver;

                    // Size is kept so that clamping moves both opposite edges and never resizes
                    // the view.
                    int height = bottom - top;
                    int width = right - left;
                    //获取父布局,即其容器
                    int pHeight = 0;
                    int pWidth = 0;
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        pHeight = ((ViewGroup) getParent()).getHeight();
                        pWidth = ((ViewGroup) getParent()).getWidth();
                    }
                    // 下面判断移动是否超出父布局
                    if (top < 0) { //超出上边界
                        top = 0;
                        bottom = height;
                    }
                    // The bottom and right checks run after the top and left ones, so a view
                    // larger than its parent ends up aligned to the far edge: height 300 in a 200
                    // parent gives top 0, then top -100.
                    if (bottom > pHeight) { //超出下边界
                        top = pHeight - height;
                        bottom = pHeight;
                    }
                    if (left < 0) { //超出左边界
                        left = 0;
                        right = left + width;
                    }
                    if (right > pWidth) { //超出右边界
                        left = pWidth - width;
                        right = pWidth;
                    }

                    // This cast throws ClassCastException unless the parent supplies
                    // MarginLayoutParams.
                    MarginLayoutParams params = (MarginLayoutParams)

                            getLayoutParams();

                    params.leftMargin = left;

                    params.topMargin = top;

                    // The right and bottom margins are derived from the parent size and this
                    // view's current size, so together with the left and top margins they describe
                    // the same box.
                    params.rightMargin = ((ViewGroup) getParent()).getWidth() - left - this.getWidth();

                    params.bottomMargin = ((ViewGroup) getParent()).getHeight() - top - this.getHeight();

                    // The new position applies after the next layout pass, which is what getLeft
                    // and getTop read on the following move.
                    setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                endx = event.getX();
                endy = event.getY();
                endyy = event.getRawY();
                // Raw travel under 1 px on both axes decides a click.
                if (Math.abs(endyy - startyy) < 1 && Math.abs(event.getRawX() - startxx) < 1)  //点击事件
                {
                    performTextClick();
                }

                break;

        }

        // Every action is consumed, so after ACTION_DOWN this view keeps getting the rest of the
        // gesture, and View's own click handling never runs.
        return true; //注意这里我们返回了true

    }

    //  点击该View时触发回调
    public void performTextClick() {
        // With no listener set, a detected click does nothing.
        if (mTextClickListener != null) {
            mTextClickListener.onTextClick(this);
        }
    }

    //  监听点击事件的接口
    public interface TextClickListener {
        void onTextClick(View v);
    }

    //  设置点击回调
    public void setOnClickListener(TextClickListener listener) {

        // This overload takes a TextClickListener, not View.OnClickListener, so it adds a method
        // beside the standard one; it is the only click path because onTouchEvent consumes all
        // events.
        mTextClickListener = listener;

    }

}
