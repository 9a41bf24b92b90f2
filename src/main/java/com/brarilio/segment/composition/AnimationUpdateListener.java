/*
 * On each animator update, tells the layer's listener the composition's total duration in
 * milliseconds rather than the animator's current value.
 */
package com.brarilio.segment.composition;

import android.animation.ValueAnimator;

final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private AnimationLayer animation;

    AnimationUpdateListener(AnimationLayer animation) {
        this.animation = animation;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // With no listener set, the update is ignored.
        if (this.animation.listener != null) {
            this.animation.listener.onUpdate(this.animation.composition.getDurationMs());
        }
    }
}
