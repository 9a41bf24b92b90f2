package com.valtara.timeline.bean;

/**
 * The transition set between two clips.
 */
public class TransitionInfo {
    private String transitionId;

    public String getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

}
