/*
 * Data for a timeline flag: type, color, drawable, title, and the FxElement it marks. mutable
 * starts as true.
 */
package com.valtara.timeline.refactor.bean;

import com.valtara.timeline.refactor.fx_element.fx.FxElement;

/**
 * 时间轴视图包裹的数据实体类
 */

public class TimelineFlag {
    public String id;
    public int type;
    public int color;
    public int drawable;
    public FxElement<?,?> flagFx;
    public String title;
    public boolean mutable = true;
}
