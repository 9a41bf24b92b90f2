/*
 * Serializable holder for one colour border option: its id (stored as colorId), preview image,
 * gray and colour video paths, and a first-frame image.
 */
package com.syriRa.VCore.entity.draft.music_template;

import java.io.Serializable;

public class ColorBorder implements Serializable {
    public String colorId;
    public String preImage;
    public String videoGray;
    public String videoColor;
    public String firstFrame; // 首帧图

    public ColorBorder(String id, String preImage, String videoGray, String videoColor, String firstFrame) {
        this.colorId = id;
        this.preImage = preImage;
        this.videoGray = videoGray;
        this.videoColor = videoColor;
        this.firstFrame = firstFrame;
    }
}
