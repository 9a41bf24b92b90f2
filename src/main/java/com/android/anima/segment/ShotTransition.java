/*
 * Draws one line segment between two points in a 600x600 design space through four frame phases: a
 * delay that draws nothing, an appear effect, a keep phase with the full line, and a disappear
 * effect. The effects are strategy objects that default to a growing line and a retracting line;
 * the use* methods replace them, and the frame-count setters pass new counts to whichever effects
 * are current. After the last phase the full line stays on screen only once finish() has been
 * called.
 */
package com.android.anima.segment;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.Point2;
import com.android.anima.transition.appear.AppearAnimation;
import com.android.anima.transition.appear.AppearBezier;
import com.android.anima.transition.appear.AppearLine;
import com.android.anima.transition.disappear.DisappearAnimation;
import com.android.anima.transition.disappear.DisappearCollapse;
import com.android.anima.transition.disappear.DisappearFromStart;
import com.android.anima.transition.disappear.DisappearLine;
import com.android.anima.transition.disappear.DisappearSlide;

import java.util.ArrayList;

public class ShotTransition extends AnimationStep
{
    private AppearAnimation appearEffect;
    private DisappearAnimation disappearEffect;

    /**
     * Set by finish(); when true, the full line keeps being drawn after the disappear phase
     * instead of nothing.
     */
    private boolean finished;

    public Point2 start;
    public Point2 end;

    /**
     * All phase counts are zero, so until counts are set every frame skips straight past the
     * phases and draws only if finished.
     */
    public ShotTransition(Point2 start, Point2 end) {
        this(start, end, 0, 0, 0, 0);
    }

    private FrameListener frameListener;

    public void useBezierAppear() {
        // The new effect takes the appear count held at the moment of this call.
        appearEffect = new AppearBezier(this, mAppearFrameCount);
    }

    public void useLineAppear() {
        appearEffect = new AppearLine(this, mAppearFrameCount);
    }

    public void useShrinkDisappear() {
        disappearEffect = new DisappearFromStart(this, mDisappearFrameCount);
    }

    public void useCollapseDisappear() {
        disappearEffect = new DisappearCollapse(this, mDisappearFrameCount);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        // Example with delay 5, appear 10, keep 20, disappear 10: frames 0-4 draw nothing, 5-14
        // run the appear effect on local frames 0-9, 15-34 draw the full line, 35-44 run the
        // disappear effect on local frames 0-9, and from 45 on only a finished transition draws.
        if(frameIndex < mDelayFrameCount) {
            return;
        }
        // The listener gets the absolute frame index and runs before any drawing, so it can change
        // the paint for this frame.
        if(frameListener != null) {
            frameListener.onFrame(frameIndex, paint);
        }
        frameIndex -= mDelayFrameCount;
        if(frameIndex < mAppearFrameCount) {
            appearEffect.draw(canvas, paint, frameIndex);
            return;
        }
        frameIndex -= mAppearFrameCount;
        if(frameIndex < mKeepFrameCount) {
            drawLine(canvas, paint);
            return;
        }
        frameIndex -= mKeepFrameCount;
        if(frameIndex < mDisappearFrameCount) {
            disappearEffect.draw(canvas, paint, frameIndex);
            return;
        }
        if(finished) {
            drawLine(canvas, paint);
        }
    }

    public void finish() {
        finished = true;
    }

    @Override
    public int getFrameCount() {
        // Covers delay through disappear only; a finished transition still draws on frames past
        // this total.
        return mDelayFrameCount + mAppearFrameCount + mKeepFrameCount + mDisappearFrameCount;
    }

    @Override
    public void setAppearFrameCount(int appearFrameCount) {
        super.setAppearFrameCount(appearFrameCount);
        // Keeps the current effect's own count, which its progress is divided by, equal to the new
        // value.
        appearEffect.setFrameCount(appearFrameCount);
    }

    @Override
    public void setDisappearFrameCount(int disappearFrameCount) {
        super.setDisappearFrameCount(disappearFrameCount);
        disappearEffect.setFrameCount(disappearFrameCount);
    }

    @Override
    public void setKeepFrameCount(int keepFrameCount) {
        super.setKeepFrameCount(keepFrameCount);
    }

    public ShotTransition(Point2 start, Point2 end, int delayFrameCount, int appearFrameCount, int keepFrameCount, int disappearFrameCount) {
        super(delayFrameCount, appearFrameCount, keepFrameCount, disappearFrameCount);
        this.start = start;
        this.end = end;
        // Both effects read start and end from this object on each draw, so changing the public
        // points takes effect at once.
        this.appearEffect = new AppearLine(this, mAppearFrameCount);
        this.disappearEffect = new DisappearLine(this, mDisappearFrameCount);
    }

    public void useSlideDisappear(int scene) {
        // The scene value is used as the slide direction.
        disappearEffect = new DisappearSlide(this, mDisappearFrameCount, scene);
    }

    public interface FrameListener {
        void onFrame(int frameIndex, Paint paint);
    }

    private void drawLine(Canvas canvas, Paint paint) {
        // Points are given in a 600x600 design space and scaled to the canvas
        float mCanvasWidth = canvas.getWidth();
        float mCanvasHeight = canvas.getHeight();
        int x1 = start.getX();
        int y1 = start.getY();
        int x2 = end.getX();
        int y2 = end.getY();
        // For example, a design x of 300 on a 1080-pixel-wide canvas maps to 540.
        canvas.drawLine(x1 * mCanvasWidth / 600.0f, y1 * mCanvasHeight / 600.0f, x2 * mCanvasWidth / 600.0f, y2 * mCanvasHeight / 600.0f, paint);
    }

    public static void drawAll(Canvas canvas, Paint paint, ArrayList<ShotTransition> shotTransitions, int frameIndex) {
        // All transitions get the same frame index and are drawn in list order, so later ones
        // paint over earlier ones.
        for (ShotTransition transition : shotTransitions) {
            transition.draw(canvas, paint, frameIndex);
        }
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }
}
