/*
 * On each animator update, tells the layer's listener the composition's total duration in
 * milliseconds, not the animator's current progress.
 */
package com.brarilio.segment.composition;

import android.animation.ValueAnimator;

final class ProgressListener implements ValueAnimator.AnimatorUpdateListener {
    private AnimationLayer animation;

    ProgressListener(AnimationLayer animation) {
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
