/*
 * One-method action executed later to change an animation layer.
 */
package com.brarilio.segment.composition;

interface FrameAction {
    void execute();
}
