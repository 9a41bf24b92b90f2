package com.valtara.timeline.refactor.video_clip;

import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;

import java.util.List;

/**
 * Lets an implementer supply its key frame drafts as one list.
 */
public interface KeyFrameProvider {

    List<KeyFrameDraft> getKeyFrameList();

}
