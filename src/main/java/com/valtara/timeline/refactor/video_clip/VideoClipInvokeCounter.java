/*
 * Holds a call counter that never drops below zero, plus getters for start and end drafts of the
 * main video clip.
 */
package com.valtara.timeline.refactor.video_clip;

import com.valtara.timeline.refactor.bean.draft.MainVideoClipCoreDraft;
import com.valtara.timeline.refactor.bean.draft.VideoClipDraft;

public class VideoClipInvokeCounter {

    private int invokeCount;

    private VideoClipDraft<MainVideoClipCoreDraft> startDraft;
    private VideoClipDraft<MainVideoClipCoreDraft> endDraft;

    /**
     * Clamps at zero, e.g. 1 becomes 0 and a second call keeps 0.
     */
    public void countDown() {
        if (--invokeCount < 0) {
            invokeCount = 0;
        }
    }

    public void countRaise() {
        invokeCount += 1;
    }

    public VideoClipDraft<MainVideoClipCoreDraft> getEndDraft() {
        return endDraft;
    }

    public VideoClipDraft<MainVideoClipCoreDraft> getStartDraft() {
        return startDraft;
    }
}
