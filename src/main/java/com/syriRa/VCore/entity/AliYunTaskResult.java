/*
 * A Result response that adds one string field, videoUrl, which is set and read through plain
 * accessors with no checks.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class AliYunTaskResult extends Result {

    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
