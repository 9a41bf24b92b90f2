/*
 * A single in-place migration step for a loaded draft and its folder.
 */
package com.brareto.animation_video.annotation;

import com.brareto.animation_video.engine.draft.SceneGroupDraft;

public interface DraftUpgradeStep {
    void upgrade(SceneGroupDraft draft, String draftDir);
}
