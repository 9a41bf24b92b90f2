/*
 * Provides a floating panel of point actions (delete, round corner, line corner) that the user can
 * drag. A move of at least 1.5dp takes the gesture from the child buttons, and from then on each
 * move shifts the panel's translation by the finger's raw delta. Other code reaches the buttons
 * through the getters, switches the corner pair's selection and visibility, and calls resetLocate
 * to set the panel's bottom margin from the element's penEditPointMode.
 */
package com.valtara.time3d.function_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.valtara.time3d.R;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.render.paint.DrawUtil;

public class PenPointOptView extends FrameLayout {
    TextView tv_round_corner, tv_line_corner, tv_del;
    public PenPointOptView(Context context) {
        super(context);
        initView(context);
    }

    public PenPointOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PenPointOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.time3d_layout_pen_sel_opt,this);

        tv_del = findViewById(R.id.tv_del);
        tv_round_corner = findViewById(R.id.tv_round_corner);
        tv_line_corner = findViewById(R.id.tv_line_corner);
        tv_round_corner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils2.show("abc");
            }
        });
        tv_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils2.show("abc");
            }
        });

        tv_line_corner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils2.show("abc");
            }
        });
    }

    public TextView getTv_del() {
        return tv_del;
    }

    public TextView getTv_line_corner() {
        return tv_line_corner;
    }

    public TextView getTv_round_corner() {
        return tv_round_corner;
    }

    /**
     * These hold the raw screen coordinates of the previous touch point. Interception and
     * onTouchEvent share them, so dragging continues from the point where interception measured.
     */
    float lastX, lastY;

    /**
     * A move under 1.5dp falls through to the children, so buttons still get clicks. For example,
     * a 1dp jitter keeps the click, while a 2dp move returns true and the panel takes the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (DrawUtil.getDistance(lastX, lastY, event.getRawX(), event.getRawY()) >= DensityUtil.dp2px( 1.5f)) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Raw coordinates are used because the panel's own translation moves under the finger, and
     * local coordinates would shift with it. It always returns true, so the panel keeps receiving
     * the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                this.setTranslationX(this.getTranslationX() + dx);
                this.setTranslationY(this.getTranslationY() + dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        return true;
    }

    /**
     * Keeps the two corner buttons mutually exclusive, and each icon follows its button's new
     * selection state.
     */
    public void setSelLineCorner(boolean isLineCorner) {
        tv_line_corner.setSelected(isLineCorner);
        tv_line_corner.setCompoundDrawablesWithIntrinsicBounds(0, tv_line_corner.isSelected() ? R.mipmap.time3d_pen_line_corner_y : R.mipmap.time3d_pen_line_corner_n, 0, 0);
        tv_round_corner.setSelected(!isLineCorner);
        tv_round_corner.setCompoundDrawablesWithIntrinsicBounds(0, tv_round_corner.isSelected() ? R.mipmap.time3d_pen_round_corner_y : R.mipmap.time3d_pen_round_corner_n, 0, 0);
    }

    public void setCornerVisiable(boolean isVisible) {
        tv_line_corner.setVisibility(isVisible ? VISIBLE : GONE);
        tv_round_corner.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Mode 1 gets a 330dp bottom margin and any other mode gets 200dp. The parent must supply
     * FrameLayout layout params for the cast to succeed. Translation is cleared even when sEle is
     * null, which undoes any drag.
     */
    public void resetLocate(BaseElement sEle) {
        if (sEle != null) {
            LayoutParams params = (LayoutParams) this.getLayoutParams();
            if (sEle.runtimeInfo().penEditPointMode == 1) {
                params.bottomMargin = DensityUtil.dp2px(330.0f);
            } else {
                params.bottomMargin = DensityUtil.dp2px(200.0f);
            }

            this.setLayoutParams(params);
        }
        this.setTranslationX(0);
        this.setTranslationY(0);

    }
}
