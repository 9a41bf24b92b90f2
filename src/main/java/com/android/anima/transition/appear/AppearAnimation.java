/*
 * Base for appear effects: it keeps the owning transition, whose start and end points it reads on
 * each draw, and the frame count that its progress is divided by.
 */
package com.android.anima.transition.appear;

import com.android.anima.AnimationStep;
import com.android.anima.segment.ShotTransition;

public abstract class AppearAnimation extends AnimationStep
{
    protected ShotTransition shot;
    protected int frameCount;

    public AppearAnimation(ShotTransition shot, int frameCount) {
        this.shot = shot;
        this.frameCount = frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }
}
