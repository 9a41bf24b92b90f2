/*
 * Holds one seekbar progress snapshot in public fields; the constructor takes the seekbar but sets
 * nothing.
 */
package com.syrira.flowpic.weight.indicatorseekbar;

public class ProgressInfo {
    public int progress;
    //浮点进度
    public float progressFloat;
    //是否用户滑动
    public boolean fromUser;
    //tick位置索引
    public int tickPosition;
    //tick文字
    public String tickText;

    ProgressInfo(IndicatorSeekBar indicatorSeekBar){
    }
}
