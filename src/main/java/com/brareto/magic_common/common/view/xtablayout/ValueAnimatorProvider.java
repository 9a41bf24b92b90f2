package com.brareto.magic_common.common.view.xtablayout;

import android.os.Build;

/**
 * Picks the backend by API level: ValueAnimator at 12 and above, the Handler loop below.
 */
class ValueAnimatorProvider {

    static final ValueAnimatorCompat.Factory factory;

    static {
        factory = new ValueAnimatorCompat.Factory() {
            @Override
            public ValueAnimatorCompat create() {
                return new ValueAnimatorCompat(
                        Build.VERSION.SDK_INT >= 12 ?
                                new ValueAnimatorImpl() : new HandlerImpl());
            }
        };
    }

    /**
     * Each call returns a new wrapper with its own backend.
     */
    static ValueAnimatorCompat create() {
        return factory.create();
    }

}
