/*
 * Draws a translucent black rectangle from a top edge at progress percent of the height down to
 * the bottom, so more of the image below shows as progress grows. At 100 the view hides itself. An
 * animator can push progress toward 90 over three seconds, and setComplete cancels it and jumps to
 * 100.
 */
package com.syriRa.VCore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dark layer over a thumbnail that shrinks from the top as a download progresses.
 */
public class ProgressLayerView extends View {

    private final Paint paint = new Paint();
    private int progress;
    private ValueAnimator autoAnim;

    public ProgressLayerView(Context context) {
        this(context, null);
    }

    public ProgressLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99000000);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        // At 100 the view becomes GONE; a later value below 100 makes it visible again.
        setVisibility(this.progress < 100 ? VISIBLE : GONE);
        invalidate();
    }

    /**
     * Advances slowly towards 90 while the real progress is unknown.
     */
    public void startAutoAnim() {
        if (autoAnim != null) {
            // Cancelling the previous animator stops two animators from both driving setProgress.
            autoAnim.cancel();
        }
        // Starts from the current progress: at 30 it runs from 30 to 90 over 3 s.
        autoAnim = ValueAnimator.ofInt(progress, 90);
        autoAnim.setDuration(3000);
        autoAnim.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        autoAnim.start();
    }

    public void setComplete() {
        if (autoAnim != null) {
            autoAnim.cancel();
        }
        setProgress(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress 25 on a 200px view puts the top at 50, so the lower 150px stay covered.
        float top = getHeight() * progress / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
