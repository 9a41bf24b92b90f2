/*
 * Lifecycle observer that pushes each emitted value to a CircleProgressView as its progress.
 */
package com.brareto.animation_video.ui;

import androidx.lifecycle.Observer;

import com.brareto.ui.dialog.CircleProgressView;

public final class ProgressObserver implements Observer {
    public final CircleProgressView progressView;

    public ProgressObserver(CircleProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public final void onChanged(Object obj) {
        // Values must be Integer: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        progressView.setProgress(((Integer) obj).intValue());
    }
}
