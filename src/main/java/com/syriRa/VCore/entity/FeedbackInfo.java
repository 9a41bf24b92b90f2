/*
 * Holds one feedback attachment; the constructor overwrites all three public fields, so isVideo's
 * false default never survives construction.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class FeedbackInfo implements Serializable {
    public boolean isVideo = false;
    public String videoPath;
    public String imagePath;

    public FeedbackInfo(boolean isVideo, String videoPath, String imagePath) {
        this.isVideo = isVideo;
        this.videoPath = videoPath;
        this.imagePath = imagePath;
    }
}
