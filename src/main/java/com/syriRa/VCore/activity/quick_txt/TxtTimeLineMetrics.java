package com.syriRa.VCore.activity.quick_txt;

import com.syrira.common.utils.util.DensityUtils;

// Layout and style metrics of the text time line, stored as instance variables.

public class TxtTimeLineMetrics {
    private float padding = DensityUtils.dp2px(8f);
    private final float thumbGap = DensityUtils.dp2px(15f);
    private final float smallGap = DensityUtils.dp2px(10f);
    private final float tinyGap = DensityUtils.dp2px(5f);
    private final float unit = DensityUtils.dp2px(16f);
    private final float margin = DensityUtils.dp2px(50f);
    private final float scale = 0.5f;

    private float totalWidth;
    private final float baseWidth;
    private float zoom;

    /**
     * pos is the zoom. Zoom 10 with a 32 px unit and 100 px margin: base 1280, total 200 + 10.5 *
     * 128 = 1544.
     */
    public TxtTimeLineMetrics(float pos) {
        this.zoom = pos;
        baseWidth = zoom * unit * 4;
        totalWidth = 2 * margin + (zoom + 0.5f) * unit * 4;
    }

    // 获取总宽度
    // 返回值为 totalWidth
    public float getTotalWidth() {
        return totalWidth;
    }

    // 每秒像素数目
    public float getPixelsPerSecond() {
        // Four units per second; 16 dp at density 2 gives 128 px/s.
        return unit * 4;
    }

    // 获取内边距
    // 返回值为 padding
    public float getPadding() {
        return padding;
    }

    // 获取单位长度
    // 返回值为 unit
    public float getUnit() {
        return unit;
    }

    // 获取缩略图之间的间距
    // 返回值为 thumbGap
    public float getThumbGap() {
        return thumbGap;
    }

    // 获取小间距
    // 返回值为 smallGap
    public float getSmallGap() {
        return smallGap;
    }

    // 获取微小间距
    // 返回值为 tinyGap
    public float getTinyGap() {
        return tinyGap;
    }


    // 获取间距
    // 返回值为 margin
    public float getMargin() {
        return margin;
    }

    // 获取初始view的宽度
    public float getBaseWidth() {
        return baseWidth;
    }

    // 获取缩放比例
    // 返回值为 zoom
    public float getZoom() {
        return zoom;
    }

    // 获取缩放比例
    // 返回值为 scale
    public float getScale() {
        return scale;
    }
}
