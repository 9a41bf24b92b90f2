package com.android.anima.scene.transition5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.config.TogetherMoveSceneBuilder.TransitionLink;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 共同推出: the photo is pushed in, or out, together with its neighbour. Without a link it slides
 * in from the side given by direction during its appear frames; with a link it slides out towards
 * the link's moveType during the link's window (from timeSpan, for startPosition frames), while
 * the next photo slides in. Directions: 0 to the left, 1 to the right, 2 down, 3 up.
 */
public class PushTogetherMoveAdapter extends AniDecorateAdapter {
    private final TransitionLink link;
    private int direction;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public PushTogetherMoveAdapter(AnimationStep step, TransitionLink link, int direction) {
        super(step);
        this.link = link;
        this.direction = link != null ? link.moveType : direction;
    }

    /**
     * The shift of this frame as a fraction of the canvas, or NaN when the photo stands still.
     */
    private float shiftAt(int frame) {
        if (link == null) {
            int appear = aniDrawable.getAppearFrameCount();
            if (frame >= appear || appear <= 0) {
                return Float.NaN;
            }
            return 1 - interpolator.getInterpolation((frame + 1f) / appear);
        }
        if (frame < link.timeSpan || frame >= link.timeSpan + link.startPosition || link.startPosition <= 0) {
            return Float.NaN;
        }
        return -interpolator.getInterpolation((frame - link.timeSpan + 1f) / link.startPosition);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {
        float shift = shiftAt(frame);
        if (Float.isNaN(shift)) {
            return;
        }
        canvas.save();
        switch (direction) {
            case 0:
                canvas.translate(canvasWidth * -shift, 0);
                break;
            case 1:
                canvas.translate(canvasWidth * shift, 0);
                break;
            case 2:
                canvas.translate(0, canvasHeight * shift);
                break;
            default:
                canvas.translate(0, canvasHeight * -shift);
                break;
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        if (!Float.isNaN(shiftAt(frame))) {
            canvas.restore();
        }
    }
}
