/*
 * Contract through which the transition dialog reads and writes the transition at one clip
 * boundary, optionally for every boundary.
 */
package com.valtara.timeline.refactor.dialog.transition_anim;

import com.valtara.timeline.refactor.bean.TransitionAnimInfo;

/**
 * 转场动画Dialog的监听
 */
public interface TransitionAnimListener {
    TransitionAnimInfo getCurrentTransitionAnim();

    void setTransition(boolean applyAll, int type, String id, long duration);
}
