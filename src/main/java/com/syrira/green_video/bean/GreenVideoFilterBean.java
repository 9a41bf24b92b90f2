/*
 * Pairs a filter's display title and resource id with an optional TLAPIFilter. It also has public
 * selected and scale fields that callers change directly.
 */
package com.syrira.green_video.bean;

import com.brarilio.segment.TLFilter.TLAPIFilter;

import java.io.Serializable;

public class GreenVideoFilterBean implements Serializable {

    private String titleName;
    private int resId;
    private TLAPIFilter filter;
    /**
     * Both public fields start at their defaults, false and 0, whichever constructor runs.
     */
    public boolean selected = false;
    public float scale;

    /**
     * Leaves filter null until setFilter is called.
     */
    public GreenVideoFilterBean(String titleName, int resId) {
        this.titleName = titleName;
        this.resId = resId;
    }

    public GreenVideoFilterBean(String titleName, int resId, TLAPIFilter filter) {
        this.titleName = titleName;
        this.resId = resId;
        this.filter = filter;
    }

    public TLAPIFilter getFilter() {
        return filter;
    }

    public int getResId() {
        return resId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setFilter(TLAPIFilter filter) {
        this.filter = filter;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
