/*
 * Deferred action that applies the progress value captured at construction to its layer through
 * setProgress when executed.
 */
package com.brarilio.segment.composition;

final class SetProgressAction implements FrameAction {
    private float progress;
    private AnimationLayer animation;

    SetProgressAction(AnimationLayer animation, float progress) {
        this.animation = animation;
        this.progress = progress;
    }

    @Override
    public final void execute() {
        this.animation.setProgress(this.progress);
    }
}
