/*
 * Horizontal scroll view that passes each scroll position change to one registered listener after
 * the base class handles it. With no listener set, changes are not reported.
 */
package com.example.zhangyu.myrecorder.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyScrollView extends HorizontalScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    // 设置滚监听器和接口
    private ScrollListener scrollListener = null;

    public static interface ScrollListener {
        public void onScrolled(MyScrollView view, int x, int y, int oldX,
                               int oldY);
    }

    /**
     * Runs for user drags and for code calling scrollTo or smoothScrollTo, so the listener sees
     * both.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldX, oldY);
        }
    }

    // 注册ScrollListener
    public void setScrollViewListener(ScrollListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }
}
