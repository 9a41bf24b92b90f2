/*
 * Base for disappear effects: it holds the owning transition, read for its start and end points,
 * and the frame count that sets the length of the effect.
 */
package com.android.anima.transition.disappear;

import com.android.anima.AnimationStep;
import com.android.anima.segment.ShotTransition;

public abstract class DisappearAnimation extends AnimationStep
{
    protected ShotTransition shot;
    protected int frameCount;

    public DisappearAnimation(ShotTransition shot, int frameCount) {
        this.shot = shot;
        this.frameCount = frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }
}
