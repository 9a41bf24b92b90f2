/*
 * Field-only record of a role with its id, name, thumbnail asset and list of motions.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.annotation.DraftResource;

import java.util.List;

/**
 * @describe 角色
 */
public class RoleDraft {
    public String id;
    public String name;
    @Deprecated
    public String thumbLink;
    @Deprecated
    public String thumbFilePath;
    @DraftResource(destDir = "role")
    public String thumbAsset;

    public List<MotionDraft> motionList;

    /**
     * Stores the given list reference rather than a copy; neither constructor sets the deprecated
     * thumbnail fields, so they stay null.
     */
    public RoleDraft(String id, String name, String thumbAsset, List<MotionDraft> motionList) {
        this.id = id;
        this.name = name;
        this.thumbAsset = thumbAsset;
        this.motionList = motionList;
    }

    public RoleDraft() {
    }
}
