/*
 * One row of coloured marks, with one child View per segment placed by converting the clip's in
 * point (relative to baseTime) and its duration to pixels, plus half the screen width.
 * setTimeContext must come before setData, because layoutSegments does nothing while the converter
 * is null. positionFlag assumes child i belongs to segments.get(i). It resets every mark to thin,
 * finds a segment whose in or out point is within 100 of the given time, thickens that mark and
 * places the shared flag over its edge.
 */
package com.brareto.animation_video.widget.thumbline;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.List;

public class ThumbLine extends FrameLayout {
    public static final int THIN_HEIGHT = DensityUtil.dp2px(1);
    public static final int THICK_HEIGHT = DensityUtil.dp2px(2);
    private long baseTime;
    private TimeConverter timeMapper;
    private List<ThumbLineItem> segments;

    public ThumbLine(@NonNull Context context) {
        super(context);
    }

    private void layoutSegments() {
        if (timeMapper == null) return;
        removeAllViews();
        if (segments == null || segments.isEmpty()) return;
        for (ThumbLineItem segment : segments) {
            View mark = new View(getContext());
            mark.setBackgroundColor(segment.getColor());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, THIN_HEIGHT);
            params.gravity = Gravity.BOTTOM;
            // Example: in point 3000, baseTime 1000 and toFrame(2000) = 200 on a 1080px-wide
            // screen give a left margin of 740.
            params.leftMargin = timeMapper.toFrame(segment.getClip().getInPoint() - baseTime) +
                    AppInfoUtils.getScreenWidth() / 2;
            // Replaces the width of 0 given to the constructor.
            params.width = timeMapper.toFrame(segment.getClip().getDuration());
            mark.setLayoutParams(params);
            addView(mark);
        }
    }

    /**
     * @return true 定位了指示标记 false 没有定位
     */
    public boolean positionFlag(long time, ImageThumbLineFlag flag) {
        if (segments == null) return false;
        int targetIndex = -1;
        int targetPointMode = 1;
        // The bound is the smaller count, so a mismatch between children and segments cannot index
        // past either one.
        for (int i = 0; i < Math.min(getChildCount(), segments.size()); i++) {
            ThumbLineItem segment = segments.get(i);
            long inPoint = segment.getClip().getInPoint();
            long outPoint = segment.getClip().getOutPoint();
            View childAt = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
            if (layoutParams.height != THIN_HEIGHT) {
                layoutParams.height = THIN_HEIGHT;
                childAt.setLayoutParams(layoutParams);
            }
            // The window is ±100 inclusive, so an in point of 5000 matches times from 4900 to
            // 5100. A later segment overrides an earlier match. Within one segment the in point
            // wins. Mode 1 means the left edge and mode 0 the right edge.
            if (inPoint - 100 <= time && inPoint + 100 >= time) {
                targetIndex = i;
                targetPointMode = 1;
            } else if (outPoint - 100 <= time && outPoint + 100 >= time) {
                targetIndex = i;
                targetPointMode = 0;
            }
        }

        // The flag is shared by every line. If it is already visible, another line has placed it,
        // so this line only resets its marks to thin, which the loop above has already done.
        if (flag.getVisibility() == VISIBLE) { // 已经定位过了就不要再动了
            return false;
        }
        if (targetIndex != -1) {
            View childAt = getChildAt(targetIndex);
            LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
            if (layoutParams.height != THICK_HEIGHT) {
                layoutParams.height = THICK_HEIGHT;
                childAt.setLayoutParams(layoutParams);
            }
            ThumbLineItem segment = segments.get(targetIndex);
            layoutParams = (LayoutParams) flag.getLayoutParams();
            // Centres the flag horizontally on the matched mark's left or right edge, using the
            // mark's position from the last layout pass.
            layoutParams.leftMargin = (targetPointMode != 0 ? childAt.getLeft() : childAt.getRight()) -
                    layoutParams.width / 2;
            layoutParams.gravity = Gravity.BOTTOM;
            // Raises the flag 1.5dp above this line's bottom margin in the group.
            layoutParams.bottomMargin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin + DensityUtil.dp2px(1.5f);
            flag.setLayoutParams(layoutParams);
            flag.setBgColor(segment.getColor());
            flag.setImageStream(segment.getBitmap());
            flag.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    public void setTimeContext(long baseTime, TimeConverter timeMapper) {
        this.baseTime = baseTime;
        this.timeMapper = timeMapper;
    }

    /**
     * The marks are rebuilt straight away, so the time context must already be set.
     */
    public void setData(List<ThumbLineItem> segments) {
        this.segments = segments;
        layoutSegments();
    }
}
