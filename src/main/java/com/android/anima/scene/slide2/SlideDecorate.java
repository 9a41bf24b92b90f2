/*
 * Slides the wrapped step horizontally by translating the canvas. With no frame span, it slides in
 * from the right over the step's appear frames. With a span, it slides out to the left during that
 * span's window. beforeDraw saves and translates, and afterDraw restores under the same condition,
 * so the two conditions must stay identical to keep save and restore balanced.
 */
package com.android.anima.scene.slide2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.config.SceneTransPreset;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class SlideDecorate extends AniDecorateAdapter {
    private float slideDistance;
    private AccelerateDecelerateInterpolator interpolator;
    /**
     * A null span selects the slide-in mode.
     */
    SceneTransPreset.FrameSpan frameRange;

    public SlideDecorate(AnimationStep itemDrawable, SceneTransPreset.FrameSpan frameSpan) {
        super(itemDrawable);
        this.frameRange = frameSpan;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int position) {
        if (frameRange == null) {
            if (position < aniDrawable.getAppearFrameCount()) {
                canvas.restore();
            }
        } else {
            if (position >= frameRange.beginOffset && position < frameRange.beginOffset + frameRange.appearFrame) {
                canvas.restore();
            }
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int position) {
        if (frameRange == null) {
            if (position < aniDrawable.getAppearFrameCount()) {
                // With 10 appear frames, a width of 1000 and a slideDistance of 20, frame 4 gives
                // in = 0.5 and an eased value of 0.5. The offset is then 1020 * 0.5 = 510, and it
                // reaches 0 on the last frame.
                float in = (position + 1) * 1.0F / aniDrawable.getAppearFrameCount();
                float translateX = canvasWidth + slideDistance;
                float ratio1 = interpolator.getInterpolation(in);
                translateX = translateX * (1 - ratio1);
                canvas.save();
                canvas.translate(translateX, 0);
            }
        } else {
            if (position >= frameRange.beginOffset && position < frameRange.beginOffset + frameRange.appearFrame) {
                float in = (position - frameRange.beginOffset + 1) * 1.0F / frameRange.appearFrame;
                // The offset grows from near 0 to the full width plus slideDistance, so the step
                // leaves past the left edge.
                float translateX = -(canvasWidth + slideDistance);
                float ratio1 = interpolator.getInterpolation(in);
                translateX = translateX * ratio1;
                canvas.save();
                canvas.translate(translateX, 0);
            }
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // This extra distance is computed once the canvas is known; before initOnce it is 0.
        slideDistance = getRealWidth(20.0F);
    }

    @Override
    public boolean isDrawProxyAdapter(int position) {
        if (frameRange != null) {
            // With a span, this reports true only until the slide-out window ends. Without one, it
            // defers to the base class.
            return position < frameRange.beginOffset + frameRange.appearFrame;
        }
        return super.isDrawProxyAdapter(position);
    }
}
