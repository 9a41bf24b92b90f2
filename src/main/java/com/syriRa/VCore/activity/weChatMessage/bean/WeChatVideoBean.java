/*
 * Serializable record describing one video: its file path, a display duration string, a numeric
 * duration and a cover image path. The String getters never return null, so callers can use the
 * values without checks.
 */
package com.syriRa.VCore.activity.weChatMessage.bean;

import java.io.Serializable;

public class WeChatVideoBean implements Serializable {
    private String videoPath;
    private String videoDurationS;
    private String videoAlbumPath;
    private int videoDuration;

    /**
     * Parameters map by position rather than name: videoDuration (the String) is stored as
     * videoDurationS, millisecond as the int videoDuration, and mAlbumCoverPath as videoAlbumPath.
     */
    public WeChatVideoBean(String videoPath, String videoDuration, int millisecond, String mAlbumCoverPath) {
        this.videoPath = videoPath;
        this.videoDurationS = videoDuration;
        this.videoAlbumPath = mAlbumCoverPath;
        this.videoDuration = millisecond;
    }

    public String getVideoAlbumPath() {
        // A null path is returned as "", so the result is always non-null; the same substitution
        // applies to the other String getters.
        return videoAlbumPath == null ? "" : videoAlbumPath;
    }

    /**
     * Returns the int passed as millisecond or set later; there is no fallback value for it.
     */
    public int getVideoDuration() {
        return videoDuration;
    }

    public String getVideoDurationS() {
        return videoDurationS == null ? "" : videoDurationS;
    }

    public String getVideoPath() {
        return videoPath == null ? "" : videoPath;
    }

    public void setVideoAlbumPath(String videoAlbumPath) {
        this.videoAlbumPath = videoAlbumPath;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoDurationS(String videoDurationS) {
        this.videoDurationS = videoDurationS;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
