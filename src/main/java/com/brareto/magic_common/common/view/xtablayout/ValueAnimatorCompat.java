package com.brareto.magic_common.common.view.xtablayout;

import android.view.animation.Interpolator;

/**
 * Thin wrapper that forwards every call to an Impl, so callers use one API whichever backend was
 * chosen.
 */
class ValueAnimatorCompat {

    interface AnimatorListener {
        void onAnimationStart(ValueAnimatorCompat animator);
        void onAnimationEnd(ValueAnimatorCompat animator);
        void onAnimationCancel(ValueAnimatorCompat animator);
    }

    /**
     * Only onAnimationEnd stays abstract; start and cancel default to no-ops.
     */
    abstract static class AnimatorListenerAdapter2 implements AnimatorListener {
        @Override
        public void onAnimationStart(ValueAnimatorCompat animator) {}

        @Override
        public void onAnimationCancel(ValueAnimatorCompat animator) {}
    }

    interface AnimatorUpdateListener {
        void onUpdate(ValueAnimatorCompat animator);
    }

    interface Factory {
        ValueAnimatorCompat create();
    }

    /**
     * Backend contract. The backends store listeners differently: HandlerImpl holds one of each
     * kind, ValueAnimatorImpl accumulates them.
     */
    abstract static class Impl {
        interface ImplAnimatorListener {
            void onStart();
            void onEnd();
            void onCancel();
        }
        interface ImplUpdateListener {
            void onUpdate();
        }

        abstract void start();
        abstract boolean isRunning();
        abstract void setInterpolator(Interpolator interpolator);
        abstract void addListener(ImplAnimatorListener listener);
        abstract void addUpdateListener(ImplUpdateListener updateListener);
        abstract void setIntValues(int from, int to);
        abstract int getAnimatedValue();
        abstract void setFloatValues(float from, float to);
        abstract float getFraction();
        abstract void setDuration(int duration);
        abstract long getDuration();
        abstract void cancel();
    }

    private final Impl impl;

    ValueAnimatorCompat(Impl impl) {
        this.impl = impl;
    }

    public void cancel() {
        impl.cancel();
    }

    public float getFraction() {
        return impl.getFraction();
    }

    public int getAnimatedValue() {
        return impl.getAnimatedValue();
    }

    public long getDuration() {
        return impl.getDuration();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void setDuration(int duration) {
        impl.setDuration(duration);
    }

    public void setFloatValues(float from, float to) {
        impl.setFloatValues(from, to);
    }

    public void setIntValues(int from, int to) {
        impl.setIntValues(from, to);
    }

    public void setInterpolator(Interpolator interpolator) {
        impl.setInterpolator(interpolator);
    }

    /**
     * Wraps the listener so callbacks receive this wrapper rather than the backend. A null
     * listener is passed on unchanged.
     */
    public void addListener(final AnimatorListener listener) {
        if (listener != null) {
            impl.addListener(new Impl.ImplAnimatorListener() {
                @Override
                public void onEnd() {
                    listener.onAnimationEnd(ValueAnimatorCompat.this);
                }
                @Override
                public void onCancel() {
                    listener.onAnimationCancel(ValueAnimatorCompat.this);
                }
                @Override
                public void onStart() {
                    listener.onAnimationStart(ValueAnimatorCompat.this);
                }
            });
        } else {
            impl.addListener(null);
        }
    }

    /**
     * Same wrapping as addListener; null is forwarded to the backend as is.
     */
    public void addUpdateListener(final AnimatorUpdateListener updateListener) {
        if (updateListener != null) {
            impl.addUpdateListener(new Impl.ImplUpdateListener() {
                @Override
                public void onUpdate() {
                    updateListener.onUpdate(ValueAnimatorCompat.this);
                }
            });
        } else {
            impl.addUpdateListener(null);
        }
    }

    public void start() {
        impl.start();
    }
}
