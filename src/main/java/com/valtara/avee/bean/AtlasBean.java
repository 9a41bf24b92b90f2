/*
 * Plain serializable holder for one atlas setting: a style string, a color string, a pair of float
 * height ratios and a list of AtlasListBean entries. AtlasLayerBean holds one of these, and each
 * getter and setter just reads or writes its field with no checks.
 */
package com.valtara.avee.bean;

import java.io.Serializable;
import java.util.List;

public class AtlasBean implements Serializable {

    private String style;
    private String color;  // 颜色
    /**
     * Both ratios stay 0 until set, and nothing here checks that the max ratio is at least the min
     * ratio.
     */
    private float maxHeightRatio;
    private float minHeightRatio;
    /**
     * Null until setAtlasList is called; the setter stores the caller's list reference as given.
     */
    private List<AtlasListBean> atlasList;

    public List<AtlasListBean> getAtlasList() {
        return atlasList;
    }

    public String getColor() {
        return color;
    }

    public float getMaxHeightRatio() {
        return maxHeightRatio;
    }

    public float getMinHeightRatio() {
        return minHeightRatio;
    }

    public String getStyle() {
        return style;
    }

    public void setAtlasList(List<AtlasListBean> atlasList) {
        this.atlasList = atlasList;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMaxHeightRatio(float maxHeightRatio) {
        this.maxHeightRatio = maxHeightRatio;
    }

    public void setMinHeightRatio(float minHeightRatio) {
        this.minHeightRatio = minHeightRatio;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return "AtlasBean{" +
                "style='" + style + '\'' +
                ", color='" + color + '\'' +
                ", maxHeightRatio=" + maxHeightRatio +
                ", minHeightRatio=" + minHeightRatio +
                ", atlasList=" + atlasList +
                '}';
    }
}
