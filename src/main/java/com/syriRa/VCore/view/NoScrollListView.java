/*
 * Makes a ListView report its full content height instead of scrolling, so it can sit inside a
 * scrolling parent. Height is measured with an AT_MOST spec of a very large bound, and the width
 * spec is kept.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**

     * 设置不滚动

     */

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //以最大高度测量，使内容全部展开

        int expandSpec = MeasureSpec.makeMeasureSpec(

                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // The shifted value is the largest size a MeasureSpec can hold, since its top two bits
        // store the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
