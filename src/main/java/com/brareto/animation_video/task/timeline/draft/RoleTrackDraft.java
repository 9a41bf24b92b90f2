package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.RoleDraft;
import com.brareto.animation_video.task.element.Role;

import java.util.List;

public interface RoleTrackDraft {
    /**
     * Installs the role's motion package (assetId, file at remotePath) and adds the role with its
     * first motion roleAsset; null until the package is installed.
     */
    Role addRole(String roleId, String roleName, String roleAsset, String localPath, String assetId, String remotePath);

    List<Role> getRoles();

    long getOutPoint();

    /**
     * Output is a list of RoleDraft rather than a row draft type.
     */
    List<RoleDraft> outputDraft();

    void addRoles(List<RoleDraft> rows);
}
