/*
 * Pans its first child vertically by scrolling the frame from top to bottom and back, in a linear
 * loop of 20 seconds each way. A new animator is created and started each time the view is
 * attached, and it is cancelled on detach, so it runs only while the view is in a window.
 */
package com.syriRa.VCore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A background frame whose content drifts slowly up and down, over and over.
 */
public class VerticalScrollFrameLayout extends FrameLayout {

    private ValueAnimator animator;

    public VerticalScrollFrameLayout(Context context) {
        this(context, null);
    }

    public VerticalScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            if (getChildCount() > 0) {
                // How far the first child overflows the frame. A child no taller than the frame
                // gives 0, so nothing moves.
                int range = Math.max(0, getChildAt(0).getHeight() - getHeight());
                // The animated value from 0 to 1 maps to a scroll from 0 to range. A 3000-pixel
                // child in a 2000-pixel frame scrolls 500 pixels at value 0.5.
                scrollTo(0, (int) (range * (float) a.getAnimatedValue()));
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
