/*
 * Eagerly created singleton over the "config" preferences that holds two flags, both read as true
 * until written. Each setter writes the same key that its matching getter reads.
 */
package com.syrira.green_video.settings;

import com.syrira.common.utils.util.SpUtils;

public class GreenVideoSettings {
    private static GreenVideoSettings instance = new GreenVideoSettings();

    public static GreenVideoSettings getInstance() {
        return instance;
    }

    private GreenVideoSettings() {
    }


    /**
     * 是否需要弹出双击录制提示
     */
    public boolean isDoubleClickTip() {
        return SpUtils.getInstance("config").getBoolean("greenVideoDoubleClickTip", true);
    }

    /**
     * 是否需要弹出选择类型通知
     */
    public boolean isSelectType() {
        return SpUtils.getInstance("config").getBoolean("greenVideoSelectType", true);
    }

    /**
     * Writes the key that isDoubleClickTip reads, so the next read returns the value passed here.
     */
    public void setDoubleClickTip(boolean show) {
        SpUtils.getInstance("config").put("greenVideoDoubleClickTip", show);
    }

    public void setSelectType(boolean show) {
        SpUtils.getInstance("config").put("greenVideoSelectType", show);
    }
}
