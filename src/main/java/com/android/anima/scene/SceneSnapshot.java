/*
 * Records a FrameRange's anchor as the scene id, along with its start and end, at construction
 * time, so later changes to the range, such as setEnd, do not change the snapshot. The frames list
 * is stored as the same reference that was passed in.
 */
package com.android.anima.scene;

import com.android.anima.AnimationStep;

import java.util.ArrayList;

public class SceneSnapshot {

    private int sceneId;

    private int startFrame;

    private int endFrame;

    private ArrayList<AnimationStep> frames;

    public SceneSnapshot(FrameRange range, ArrayList<AnimationStep> frames) {
        this.sceneId = range.getAnchor();
        this.startFrame = range.getStartFrame();
        this.endFrame = range.getEndFrame();
        this.frames = frames;
    }

    public ArrayList<AnimationStep> getFrames() {
        return frames;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getStartFrame() {
        return startFrame;
    }
}
