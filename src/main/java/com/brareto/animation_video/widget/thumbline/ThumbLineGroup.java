/*
 * Stacks ThumbLine rows from the bottom up and owns a single ImageThumbLineFlag that all rows
 * share. setChildData keeps whatever view is child 0, rebuilds one ThumbLine per list spaced 4dp
 * apart, and adds the flag last so it draws on top. updateFlagPosition hides the flag and asks
 * every line to place it, starting from the highest row. Once one line has placed the flag it is
 * visible, so lower rows leave it where it is.
 */
package com.brareto.animation_video.widget.thumbline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.List;

public class ThumbLineGroup extends FrameLayout {
    public static final int FLAG_WIDTH = DensityUtil.dp2px(22);
    public static final int FLAG_HEIGHT = DensityUtil.dp2px(27);
    private ImageThumbLineFlag flag;

    public ThumbLineGroup(Context context) {
        super(context);
        initFlag();
    }

    public ThumbLineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFlag();
    }

    private void initFlag() {
        flag = new ImageThumbLineFlag(getContext());
        // The flag is 22x27dp and stays GONE until a line places it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FLAG_WIDTH, FLAG_HEIGHT);
        flag.setLayoutParams(params);
        flag.setVisibility(GONE);
    }

    /**
     * @return true 匹配到了指示线 false 没有匹配到
     */
    public boolean updateFlagPosition(long time) {
        // Hiding the flag first makes each call place it from scratch; ThumbLine skips placement
        // while it is visible.
        flag.setVisibility(GONE);
        boolean matched = false;
        // Every line is called even after a match, so each one resets its marks to thin. Children
        // run from the last one backward, which is the highest row.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof ThumbLine) {
                if (((ThumbLine) getChildAt(i)).positionFlag(time, flag)) {
                    matched = true;
                }
            }
        }
        return matched;
    }

    public void setChildData(long baseTime, TimeConverter timeMapper, List<List<ThumbLineItem>> data) {
        // With a null converter, the existing children are left untouched.
        if (timeMapper == null) return;
        View flagBg = getChildAt(0);
        removeAllViews();
        addView(flagBg);
        if (data == null) {
            return;
        }
        int space = DensityUtil.dp2px(4);
        for (List<ThumbLineItem> segments : data) {
            ThumbLine thumbLine = new ThumbLine(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, space / 2);
            // The count minus one leaves out child 0. The first row gets bottom margin 0, the
            // second 4dp and the third 8dp, and each row is 2dp high.
            params.bottomMargin = (getChildCount() - 1) * space;
            params.gravity = Gravity.BOTTOM;
            thumbLine.setLayoutParams(params);
            thumbLine.setTimeContext(baseTime, timeMapper);
            thumbLine.setData(segments);
            addView(thumbLine);
        }
        // Added last so it draws over every row.
        addView(flag);
    }
}
