/*
 * Deferred action that stores a layer and an int and, when executed, passes that int to the
 * layer's setFrame method.
 */
package com.brarilio.segment.composition;

final class SetRepeatCountAction implements FrameAction {
    private int repeatCount;
    private AnimationLayer animation;

    SetRepeatCountAction(AnimationLayer animation, int repeatCount) {
        this.animation = animation;
        this.repeatCount = repeatCount;
    }

    @Override
    public final void execute() {
        this.animation.setFrame(this.repeatCount);
    }
}
