/*
 * A relative-layout layer whose pixel width is set explicitly and kept in mWidth for subclasses,
 * with an empty scroll hook they can override.
 */
package com.valtara.timeline.widget.layers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 绘制并编辑时间线。
 */
public class TimeLineEditLayer extends RelativeLayout {

    protected int mWidth;

    public TimeLineEditLayer(Context context) {
        super(context);
    }

    public TimeLineEditLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineEditLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 滚动位置变化回调，默认不处理。
     */
    protected void onScrollChange(int newlLeft) {

    }

    public void setWidth(int width) {
        this.mWidth = width;
        // This needs a RelativeLayout parent with layout params already set. Unlike the graduation
        // layer, it applies the given width directly.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }
}
