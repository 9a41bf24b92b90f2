/*
 * Adds an is_enable string to Result's fields.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class MusicDownloadSettingResult extends Result {

    private String is_enable;

    /**
     * Only the exact lowercase string true enables; null, TRUE or 1 give false.
     */
    public boolean isEnable() {
        return "true".equals(is_enable);
    }

    public void setIs_enable(String is_enable) {
        this.is_enable = is_enable;
    }
}
