/*
 * Hooks that MorphTask calls from the thread running it: onStart, onFrame after each frame,
 * onComplete unless cancelled, then onFinish.
 */
package com.brareto.changeface.morph;

import android.graphics.Bitmap;

public abstract class MorphCallback {

    protected abstract void onFrame(Bitmap bitmap, int index, float progress);

    protected abstract void onComplete();

    protected abstract void onFinish();

    protected abstract void onStart();
}
