package com.brareto.magic_common.common.view.xtablayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Backend that delegates every call to android.animation.ValueAnimator.
 */
class ValueAnimatorImpl extends ValueAnimatorCompat.Impl {

    final ValueAnimator animator = new ValueAnimator();

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public float getFraction() {
        // The elapsed/interpolated fraction from the most recent frame of the animator.
        return animator.getAnimatedFraction();
    }

    @Override
    public int getAnimatedValue() {
        // Valid only with int values; after setFloatValues the animated value is a Float and this
        // cast throws ClassCastException.
        return (Integer) animator.getAnimatedValue();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    @Override
    public void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    @Override
    public void setIntValues(int from, int to) {
        animator.setIntValues(from, to);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /**
     * Each call registers another listener; earlier ones keep firing.
     */
    @Override
    public void addListener(final ImplAnimatorListener listener) {
        if (listener == null) return;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                listener.onCancel();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                listener.onStart();
            }
        });
    }

    @Override
    public void addUpdateListener(final ImplUpdateListener listener) {
        if (listener == null) return;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                listener.onUpdate();
            }
        });
    }

    @Override
    public void start() {
        animator.start();
    }

}
