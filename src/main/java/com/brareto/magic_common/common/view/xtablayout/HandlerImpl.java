package com.brareto.magic_common.common.view.xtablayout;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Fallback that advances the animation on the main looper every 10 ms instead of using
 * ValueAnimator.
 */
class HandlerImpl extends ValueAnimatorCompat.Impl {

    /**
     * Shared by all instances; removeCallbacks targets this instance's tickRunnable, so other
     * animations keep ticking.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final int[] values = new int[2];
    private final float[] floatValues = new float[2];
    private float fraction;
    private int duration = 200;
    private boolean running;
    private Interpolator interpolator;
    /**
     * Only one listener of each kind is held; a later add replaces it and null clears it.
     */
    private ImplAnimatorListener listener;
    private ImplUpdateListener updateListener;
    private long startTime;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private void tick() {
        if (running) {
            // Elapsed share of the duration before easing, e.g. 50 ms into the default 200 ms
            // gives 0.25.
            final float linearFraction = (float) (SystemClock.uptimeMillis() - startTime) / duration;
            fraction = interpolator != null ? interpolator.getInterpolation(linearFraction) : linearFraction;

            // The update fires before the end check, so the last frame is delivered before onEnd.
            if (updateListener != null) {
                updateListener.onUpdate();
            }

            if (SystemClock.uptimeMillis() >= startTime + duration) {
                running = false;
                if (listener != null) {
                    listener.onEnd();
                }
            }
        }

        if (running) {
            handler.postDelayed(tickRunnable, 10);
        }
    }

    @Override
    public void cancel() {
        // onCancel is reported on every call, whether or not a run was in progress.
        running = false;
        handler.removeCallbacks(tickRunnable);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public float getFraction() {
        return fraction;
    }

    @Override
    public int getAnimatedValue() {
        // Reads only the int pair; setFloatValues has no effect on this value.
        return AnimationUtils.lerp(values[0], values[1], getFraction());
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setFloatValues(float from, float to) {
        floatValues[0] = from;
        floatValues[1] = to;
    }

    @Override
    public void setIntValues(int from, int to) {
        values[0] = from;
        values[1] = to;
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void addListener(ImplAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void addUpdateListener(ImplUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void start() {
        // A second start while running is ignored and keeps the original start time.
        if (running) {
            return;
        }
        running = true;
        // Without an explicit interpolator, accelerate-decelerate easing is used and stays set for
        // later runs.
        if (interpolator == null) {
            interpolator = new AccelerateDecelerateInterpolator();
        }
        startTime = SystemClock.uptimeMillis();

        if (listener != null) {
            listener.onStart();
        }
        handler.postDelayed(tickRunnable, 10);
    }
}
