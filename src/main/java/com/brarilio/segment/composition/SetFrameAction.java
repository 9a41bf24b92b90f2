/*
 * Deferred action that calls setFrame on its layer with the frame number captured at construction.
 */
package com.brarilio.segment.composition;

final class SetFrameAction implements FrameAction {
    private int frame;
    private AnimationLayer animation;

    SetFrameAction(AnimationLayer animation, int frame) {
        this.animation = animation;
        this.frame = frame;
    }

    @Override
    public final void execute() {
        this.animation.setFrame(this.frame);
    }
}
