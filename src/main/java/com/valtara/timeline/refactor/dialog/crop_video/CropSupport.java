/*
 * Gives the crop dialog its source path, whether the source is a video, and its clip, and stores
 * and returns the chosen CropInfo.
 */
package com.valtara.timeline.refactor.dialog.crop_video;

import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.video_clip.VideoClip;

public interface CropSupport extends CommitSupport {

    String getFilePath();

    boolean videoType();

    void setCropInfo(CropInfo info);

    CropInfo getCropInfo();

    VideoClip<?> getVideoClip();
}
