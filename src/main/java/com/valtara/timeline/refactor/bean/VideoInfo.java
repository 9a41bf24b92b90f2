/*
 * Serializable holder for a video's duration, file path and thumbnail path, all set in the
 * constructor and left public for later changes.
 */
package com.valtara.timeline.refactor.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    public long duration;
    public String filePath;
    public String thumbPath;

    public VideoInfo(long duration, String filePath, String thumbPath) {
        this.duration = duration;
        this.filePath = filePath;
        this.thumbPath = thumbPath;
    }
}
