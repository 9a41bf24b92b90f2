/*
 * Rotates and zooms a layer's canvas around its centre during a cut transition. In appearing mode
 * the layer swings in from -90 degrees at five times its size. Otherwise it swings out to 90
 * degrees and five times its size as the next cut begins. beforeDraw pushes two canvas saves and
 * afterDraw pops two, under identical frame checks, and isDrawProxyAdapter limits the frames on
 * which the layer draws at all.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.SceneDayUpConfig;
import com.android.anima.utils.CubicBezierInterpolator;

public class DayUpRotateAdapter extends AniDecorateAdapter {
    private SceneDayUpConfig config;
    private boolean appearing;
    private AccelerateInterpolator accelerateInterpolator;

    /**
     * maxScale is 5, so scale runs between 1 and 5.
     */
    private float maxScale = 1.25f * 4;
    private int transitionFrames;
    private CubicBezierInterpolator bezierInterpolator;

    public DayUpRotateAdapter(AnimationStep aniDrawable, SceneDayUpConfig config, boolean appearing) {
        super(aniDrawable);
        this.config = config;
        this.appearing = appearing;
        new LinearInterpolator();
        new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();
        // The transition takes 35% of the relevant span, truncated: an appear count of 20 gives 7
        // frames.
        if (appearing) {
            transitionFrames = (int) (aniDrawable.getAppearFrameCount() * 0.35f);
        } else {
            transitionFrames = (int) (config.nextAppearFrame * 0.35f);
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {
        // These guards must match those in beforeDraw exactly; otherwise the two restores would
        // not pair with the two saves and the canvas stack would unbalance.
        if (appearing) {
            if (currentFrame >= aniDrawable.getAppearFrameCount() ||
                    currentFrame < transitionFrames) {
                return;
            }
            canvas.restore();
            canvas.restore();

        } else {

            if (currentFrame < config.nextBeginFrame ||
                    currentFrame >= transitionFrames + config.nextBeginFrame) {
                return;
            }

            canvas.restore();
            canvas.restore();

        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {

        if (appearing) {
            if (currentFrame >= aniDrawable.getAppearFrameCount() ||
                    currentFrame < transitionFrames) {
                return;
            }

            bezierInterpolator = new CubicBezierInterpolator(0.0f, 1.01f, 0.51f, 0.91f);

            // Maps frames transitionFrames to appearFrameCount - 1 onto inputs from 0 towards 1.
            // With 20 appear frames and 7 transition frames, frame 7 gives input 0, so rotation is
            // -90 and scale is 5; the last frame nears rotation 0 and scale 1.
            float interpolation = bezierInterpolator.getInterpolation((currentFrame - transitionFrames) / (float) (aniDrawable.getAppearFrameCount() - transitionFrames));
            canvas.save();
            float scale = 1 + ((maxScale - 1) * (1 - interpolation));
            canvas.save();
            canvas.rotate((1 - interpolation) * -90, canvasWidth / 2f, canvasHeight / 2f);
            canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
        } else {
            if (currentFrame < config.nextBeginFrame ||
                    currentFrame >= transitionFrames + config.nextBeginFrame) {
                return;
            }

            // The +1 makes the last active frame reach input 1: with 7 transition frames the
            // inputs are 1/7 to 7/7, ending at rotation 90 and scale 5.
            float interpolation = accelerateInterpolator.getInterpolation((currentFrame - config.nextBeginFrame + 1) / (float) transitionFrames);
            canvas.save();
            float scale = 1 + ((maxScale - 1) * (interpolation));
            canvas.save();
            canvas.rotate(90 * interpolation, canvasWidth / 2f, canvasHeight / 2f);
            canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
        }
    }

    @Override
    public boolean isDrawProxyAdapter(int currentFrame) {
        if (appearing) {
            // An appearing layer is not drawn before its transition starts, and an outgoing layer
            // is not drawn after its transition ends; other frames defer to the superclass.
            if (currentFrame < transitionFrames) return false;
        } else {
            if (currentFrame >= transitionFrames + config.nextBeginFrame) return false;
        }
        return super.isDrawProxyAdapter(currentFrame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
