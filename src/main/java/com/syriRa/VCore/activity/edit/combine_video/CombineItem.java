/*
 * Pairs a VideoLayoutInfo with an int order in a plain mutable holder; nothing is checked, and
 * unset fields stay null and 0.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;

public class CombineItem {
    private VideoLayoutInfo layoutInfo;
    private int order;

    public VideoLayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public int getOrder() {
        return order;
    }

    public void setLayoutInfo(VideoLayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
