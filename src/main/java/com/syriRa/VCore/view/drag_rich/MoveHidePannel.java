/*
 * Draggable panel that inflates a layout holding a content frame and a label. Clicking the label
 * toggles the frame's visibility through changeStatus. Dragging the content frame moves the whole
 * panel within its parent by rewriting its margins. A touch whose raw Y barely changes between
 * down and up counts as a tap and goes to the listener from setCustClickListener. Subclasses fill
 * the frame through getLayout_content.
 */
package com.syriRa.VCore.view.drag_rich;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.LogUtils;

public class MoveHidePannel extends FrameLayout {
    /**
     * Drag handle and the area subclasses fill; hiding uses INVISIBLE, so it keeps its space in
     * the layout.
     */
    private FrameLayout layout_content;
    private TextView tv_title_visible;
    /**
     * Receives layout_content as its view on a tap; while null, taps are ignored.
     */
    private View.OnClickListener mTextClickListener;

    public MoveHidePannel(Context context) {
        super(context);
        initView(context);
    }

    public MoveHidePannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MoveHidePannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Needs R.id.layout_top and R.id.tv_label in the inflated layout, or the listener calls below
     * fail on a null view.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cust_drag_rich, this);
        layout_content = (FrameLayout) findViewById(R.id.layout_top);

        tv_title_visible = (TextView) findViewById(R.id.tv_label);

        // 打开关闭控制面板
        tv_title_visible.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });


        //d&d
        layout_content.setOnTouchListener(new OnTouchListener() {
            // Fields of the listener object, so values from ACTION_DOWN persist across the later
            // events of the same gesture.
            int left, right, top, bottom, ver, hor;
            float startx,starty,endx,endy,startyy,endyy;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getX/getY are relative to layout_content, while startyy is raw screen Y
                        // and is used only for tap detection.
                        startx = event.getX();
                        starty = event.getY();
                        startyy = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endx = event.getX();
                        endy = event.getY();
                        left = getLeft();
                        top = getTop();
                        right = getRight();
                        bottom = getBottom();

                        LogUtils.d("left=" + left + " top=" + top + " right=" + right
                                + " bottom=" + bottom + " endx=" + endx + " endy=" + endy
                                + " startx=" + startx + " starty=" + starty);
                        // The touch point is measured against the moving view, so this offset is
                        // the movement since the last layout. Down at x = 20 and a move reporting
                        // 28 gives hor = 8; after the shift the same finger reads 20 again.
                        // Casting to int drops sub-pixel moves.
                        ver = (int) (endy - starty);
                        hor = (int) (endx - startx);
                        if (hor != 0 || ver != 0) {
                            left = left + hor;
                            top = top + ver;
                            right = right + hor;
                            bottom = bottom + ver;
                            int width = right - left;
                            int height = bottom - top;
                            int vH = 0;
                            int vW = 0;
                            ViewGroup parent = (ViewGroup) getParent();
                            if (parent != null) {
                                vH = parent.getHeight();
                                vW = parent.getWidth();
                            }
                            // The far-edge checks run after the near-edge ones, so they win. In a
                            // parent 1000 tall, a 200-tall panel with top 850 gives bottom 1050,
                            // which clamps to top 800, bottom 1000.
                            if (top < 0) {
                                top = 0;
                                bottom = height;
                            }

                            if (bottom > vH) {
                                top = vH - height;
                                bottom = vH;
                            }

                            if (left < 0) {
                                left = 0;
                                right = width;
                            }

                            if (right > vW) {
                                left = vW - width;
                                right = vW;
                            }
                            // The cast requires the parent to give this view MarginLayoutParams.
                            // Right and bottom margins are chosen so left + width + right equals
                            // the parent's width, and likewise vertically.
                            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                            marginLayoutParams.leftMargin = left;
                            marginLayoutParams.topMargin = top;
                            marginLayoutParams.rightMargin = ((ViewGroup) getParent()).getWidth() - left - getWidth();
                            marginLayoutParams.bottomMargin = ((ViewGroup) getParent()).getHeight() - top - getHeight();
                            setLayoutParams(marginLayoutParams);

                            LogUtils.d("leftMargin=" + left + "topMargin=" + top
                                    + " rightMargin=" + marginLayoutParams.rightMargin
                                    + "  bottomMargin=" + marginLayoutParams.bottomMargin);
                        }
                        break;
                    // Only vertical raw movement is compared, so a purely horizontal drag still
                    // counts as a tap. Down at rawY 500.0 and up at 500.4 gives a difference under
                    // 1, so it is a tap.
                    case MotionEvent.ACTION_UP:
                        endx = event.getX();
                        endy = event.getY();
                        endyy = event.getRawY();
                        if (Math.abs(endyy-startyy)<1){
                            if (mTextClickListener!=null){
                                mTextClickListener.onClick(layout_content);
                            }
                        }
                        break;
                }
                // Consuming ACTION_DOWN is what keeps the MOVE and UP events of the gesture coming
                // to this listener.
                return true;
            }
        });

    }

    /**
     * Any state other than VISIBLE, including GONE, switches to VISIBLE; the label text changes to
     * match.
     */
    public void changeStatus() {
        if (layout_content.getVisibility() == View.VISIBLE) {
            layout_content.setVisibility(View.INVISIBLE);
            tv_title_visible.setText("显示");

        } else {
            layout_content.setVisibility(View.VISIBLE);
            tv_title_visible.setText("隐藏");

        }
    }

    public FrameLayout getLayout_content() {
        return layout_content;
    }

    /**
     * False before initView has set layout_content.
     */
    public boolean isTopContentShow(){
        return layout_content != null && layout_content.getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces any earlier listener; passing null turns tap reporting off.
     */
    public void setCustClickListener(OnClickListener listener){
        this.mTextClickListener = listener;
    }


}
