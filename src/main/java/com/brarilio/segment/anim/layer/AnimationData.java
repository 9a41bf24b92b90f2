package com.brarilio.segment.anim.layer;

import com.brarilio.segment.anim.model.frame.MaskFrameInfo;

import java.util.ArrayList;
import java.util.List;

/** One animated layer: its place in each frame. */
public class AnimationData {
    public final String name;
    public final int frameCount;
    private final List<MaskFrameInfo> frames;

    public AnimationData(String name, List<MaskFrameInfo> frames) {
        this.name = name;
        this.frames = new ArrayList<>(frames);
        this.frameCount = frames.size();
    }

    /** The frame at index, clamped to the first and last; a still place when there are none. */
    public MaskFrameInfo getFrame(int index) {
        if (frames.isEmpty()) {
            return new MaskFrameInfo();
        }
        return frames.get(Math.max(0, Math.min(index, frames.size() - 1)));
    }
}
