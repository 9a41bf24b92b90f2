/*
 * Whole-timeline draft holding the aspect ratio, output resolution, effects bucket, main video
 * clips, audio clips and transition animations. isValid checks that every media file referenced by
 * main clips, audio clips and picture-in-picture effects exists and is non-empty.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.bean.TransitionAnimInfo;

import java.io.File;
import java.util.List;

public class TimelineDraft {
    public int ratio, resolutionWidth, resolutionHeight;
    public FxBucket fx;

    public List<VideoClipDraft<MainVideoClipCoreDraft>> videoClip;
    public List<AudioClipDraft> audioClip;
    public List<TransitionAnimInfo> transitionAnim;

    public TimelineDraft() {
        super();
    }

    /**
     * 验证草稿的合法性,所有视频的路径都要存在
     */
    public boolean isValid(){
        boolean isValid = true;
            // A draft with no main video clips is never valid, whatever the other lists hold.
            if (videoClip == null||videoClip.isEmpty()) return false;
            for (VideoClipDraft<MainVideoClipCoreDraft> clip: videoClip) {
                String videoPath = clip.coreDraft.getFilePath();
                // File.length() returns 0 for a missing file as well as an empty one, so both
                // fail; each clip needs a non-null coreDraft.
                if (videoPath == null||new File(videoPath).length() == 0) {
                    isValid = false;
                    break;
                }
            }
            // audioClip and fx.pip may be null and are then skipped; break leaves only the current
            // loop, so later lists are still walked but the result stays false.
            if(audioClip !=null)
                for (AudioClipDraft clip: audioClip) {
                    String videoPath = clip.filePath;
                    if (videoPath == null||new File(videoPath).length() == 0) {
                        isValid = false;
                        break;
                    }
                }
        if (fx != null) {
            if (fx.pip != null)
                for (PipDraft pip : fx.pip) {
                    String videoPath = pip.clipDraft.coreDraft.getFilePath();
                    if (videoPath == null||new File(videoPath).length() == 0) {
                        isValid = false;
                        break;
                    }
                }
        }
        return isValid;
    }

    public TimelineDraft(int ratio, int resolutionWidth, int resolutionHeight, FxBucket fx, List<VideoClipDraft<MainVideoClipCoreDraft>> videoClip, List<AudioClipDraft> audioClip, List<TransitionAnimInfo> transitionAnim) {
        this.ratio = ratio;
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
        this.fx = fx;
        this.videoClip = videoClip;
        this.audioClip = audioClip;
        this.transitionAnim = transitionAnim;
    }
}
