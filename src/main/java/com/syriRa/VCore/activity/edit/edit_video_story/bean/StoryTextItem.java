package com.syriRa.VCore.activity.edit.edit_video_story.bean;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.SubtitlesStyleInfo;

/**
 * 字幕
 */
public class StoryTextItem {

    public String content;
    /**
     * StoryImageClip.toShotImage reads desc, not content, as the photo description.
     */
    public String desc;
    public SubtitlesStyleInfo style;
    public String fontName;
    public SubtitleBackground subtitleBackground;

    /** The picture behind the subtitle: one for iOS and one for Android. */
    public static class SubtitleBackground {
        public String backImage;
        public String androidBackImage;
    }

    public void reset() {
        throw null;
    }

    public ShotImageTextStyle toTextStyle(boolean ASSTempl){
        throw null;
    }

}
