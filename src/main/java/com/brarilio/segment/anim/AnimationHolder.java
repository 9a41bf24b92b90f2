/*
 * Collects animated layers in the order they are added. getFrames returns the live list itself, so
 * changes made through it affect the holder.
 */
package com.brarilio.segment.anim;

import com.brarilio.segment.anim.layer.AnimationData;

import java.util.ArrayList;

/** The animated layers of an animation file. */
public class AnimationHolder {
    private final ArrayList<AnimationData> frames = new ArrayList<>();

    public void add(AnimationData data) {
        frames.add(data);
    }

    public ArrayList<AnimationData> getFrames() {
        return frames;
    }
}
