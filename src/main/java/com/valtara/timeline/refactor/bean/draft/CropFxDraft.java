/*
 * Adds crop info, an X and Y offset and a region coordinate array to the common effect draft.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.dialog.crop_video.CropInfo;

/**
 * 局部裁边的草稿类
 */
public class CropFxDraft extends FxDraft {
    /**
     * 裁边的信息对象
     */
    public CropInfo cropInfo;

    /**
     * 裁边的偏移量
     */
    public double transitionX;
    public double transitionY;

    /**
     * 裁边的区域坐标数组
     */
    public float[] region;
}
