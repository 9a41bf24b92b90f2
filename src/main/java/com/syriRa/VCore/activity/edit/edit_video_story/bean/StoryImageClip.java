/*
 * Holds an image clip's start and end times and an optional subtitle; toShotImage copies the
 * times, and the subtitle's desc only when a subtitle is set.
 */
package com.syriRa.VCore.activity.edit.edit_video_story.bean;

import com.android.anima.model.ShotImage;

/**
 * 图片片段
 */
public class StoryImageClip {

    public float startTimeS;
    public float endTimeS;
    public StoryTextItem text;
    public float duration;

    public ShotImage toShotImage() {
        ShotImage shotImage=new ShotImage();
        shotImage.setStartTimeS(startTimeS);
        shotImage.setEndTimeS(endTimeS);
        if(text!=null)
        shotImage.setPhotoDesc(text.desc);
        return shotImage;
    }
}
