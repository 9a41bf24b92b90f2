/*
 * Holds the shared layout metrics for the timeline views and their time-to-pixel scale, where one
 * time unit spans four numHeightPerUnit steps.
 */
package com.syriRa.VCore.view.edit;

import com.syrira.common.utils.util.DensityUtils;

/**
 * 参数信息
 */
public class EditParams {
    // 侧边彩条的宽度
    private float leftSideColorWidth = DensityUtils.dp2px(8F);
    private float totalTime;
    private float contentTotalHeight;
    // 长线
    private final float numLineLongW = DensityUtils.dp2px(15F);
    // 短线
    private final float numLineShortW = DensityUtils.dp2px(10F);
    // 最短线
    private final float numLineShortestW = DensityUtils.dp2px(5F);
    // 每小格的像素点
    private final float numHeightPerUnit = DensityUtils.dp2px(16F);
    // 起始位置像素点
    private final float numStartOffset = DensityUtils.dp2px(12F);
    /**
     * Shortest block duration in time units; it sets every text block's height and adds room below
     * the last time.
     */
    private final float txtMinSpanTime = 0.5f;

    public EditParams(float totalTime) {
        this.totalTime = totalTime;
        // The content height covers totalTime plus txtMinSpanTime, with a start-offset margin at
        // top and bottom. With totalTime 10, 40 px steps and a 30 px offset it is 10.5 * 160 + 60
        // = 1740 px.
        this.contentTotalHeight = (totalTime + txtMinSpanTime) * numHeightPerUnit * 4 + numStartOffset * 2;
    }

    public float getContentTotalHeight() {
        return contentTotalHeight;
    }

    public float getLeftSideColorWidth() {
        return leftSideColorWidth;
    }

    public float getNumHeightPerUnit() {
        return numHeightPerUnit;
    }

    public float getNumLineLongW() {
        return numLineLongW;
    }

    public float getNumLineShortW() {
        return numLineShortW;
    }

    public float getNumLineShortestW() {
        return numLineShortestW;
    }

    public float getNumStartOffset() {
        return numStartOffset;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public float getTxtMinSpanTime() {
        return txtMinSpanTime;
    }

    public void setContentTotalHeight(float contentTotalHeight) {
        this.contentTotalHeight = contentTotalHeight;
    }

    public void setLeftSideColorWidth(float leftSideColorWidth) {
        this.leftSideColorWidth = leftSideColorWidth;
    }

    /**
     * Changes only totalTime; contentTotalHeight keeps its constructor or setter value.
     */
    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }
}
