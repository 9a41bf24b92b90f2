/*
 * A character with a path, a name and its list of motion clips, saved through RoleDraft.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.DraftSupport;
import com.brareto.animation_video.engine.draft.RoleDraft;

import java.util.List;

public interface Role extends DraftSupport<RoleDraft> {//this is character
    String getPath(); 
    String getName(); 
    List<MotionClip> getMotions();
}
