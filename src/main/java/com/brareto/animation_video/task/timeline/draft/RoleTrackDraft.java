package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.RoleDraft;
import com.brareto.animation_video.task.element.Role;

import java.util.List;

public interface RoleTrackDraft {
    Role createRole(String roleId, String sex, String poseId, String expressionId, String voiceId, String bgColor);

    List<Role> getRoles();

    long getOutPoint();

    /**
     * Output is a list of RoleDraft rather than a row draft type.
     */
    List<RoleDraft> outputDraft();

    void setRows(List<RoleDraft> rows);
}
