/*
 * Copies an NvsVideoTransition's type, identifier and duration into a plain draft.
 */
package com.brareto.animation_video.engine.draft;

import com.meicam.sdk.NvsVideoTransition;

public class TransitionDraft {
    public int type;
    public String id;
    public long duration;

    public static TransitionDraft getFromTransition(NvsVideoTransition transition) {
        TransitionDraft draft = new TransitionDraft();
        // A null transition yields a draft with type 0, a null id and duration 0.
        if (null != transition) {
            draft.type = transition.getVideoTransitionType();
            // Built-in transitions are identified by name, all others by package id.
            if (transition.getVideoTransitionType() == NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN) {
                draft.id = transition.getBuiltinVideoTransitionName();
            } else {
                draft.id = transition.getVideoTransitionPackageId();
            }
            draft.duration = transition.getVideoTransitionDuration();
        }
        return draft;
    }
}
