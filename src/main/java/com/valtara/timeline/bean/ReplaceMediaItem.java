/*
 * Describes a replaceable media slot: whether it accepts video or images, its title and a path;
 * the three-argument constructor leaves path null.
 */
package com.valtara.timeline.bean;

import java.io.Serializable;

public class ReplaceMediaItem implements Serializable{
    public boolean canVideo;
    public boolean canImage;
    public String title;
    public String path;

    public ReplaceMediaItem() {
    }

    public ReplaceMediaItem(boolean canVideo, boolean canImage, String title) {
        this.canVideo = canVideo;
        this.canImage = canImage;
        this.title = title;
    }
}
