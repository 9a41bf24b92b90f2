/*
 * Core draft of a main-track video clip, adding background settings, trim limits, original
 * duration and layout offsets to the basic clip draft.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.meicam.sdk.NvsVideoClip;

public class MainVideoClipCoreDraft extends BasicVideoClipCoreDraft {


    //以下为主视频独有属性
    public BackgroundDraft backgroundDraft;
    public long minTrimIn;//TrimIn的最小值
    public long maxTrimOut;//TrimOut的最大值
    public long videoDuration;//视频原始长度
    public int trimInWidth;//裁剪的宽度
    public int clipLeftMargin;
    public int addClipTrimOutOffset;//增加视频的offset

    public MainVideoClipCoreDraft() {
        super();

    }

    public BackgroundInfo getBackgroundInfo() {
        return new BackgroundInfo(smartMatted, backgroundDraft);
    }

    public MainVideoClipCoreDraft(NvsVideoClip clip) {
        super(clip);
        // videoDuration is the clip's trim-out when getVideoType() returns 0, and the fixed value
        // 600000000L otherwise; the background starts from defaults.
        this.videoDuration = clip.getVideoType()==0?clip.getTrimOut():600000000L;
        this.backgroundDraft = BackgroundDraft.createByDefault();
    }
}
