/*
 * A public-field bean for one replaceable media slot: the chosen path, whether video and/or image
 * may fill it, and its title.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class ReplaceMediaItem implements Serializable {

    /**
     * With this constructor both flags stay false and path and title stay null until assigned.
     */
    public ReplaceMediaItem() {
    }

    /**
     * path is not set here and remains null until assigned.
     */
    public ReplaceMediaItem(boolean canVideo, boolean canImage, String title) {
        this.canVideo = canVideo;
        this.canImage = canImage;
        this.title = title;
    }

    /**
     * 视频片段或图片
     */
    public String path;
    public boolean canVideo;
    public boolean canImage;
    /**
     * 此片段替换区域的标题
     */
    public String title;

}
