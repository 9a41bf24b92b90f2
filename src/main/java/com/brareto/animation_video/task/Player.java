package com.brareto.animation_video.task;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.brareto.animation_video.engine.draft.SceneGroupDraft;
import com.brareto.animation_video.task.element.Scene;

import java.util.List;

/**
 * Playback and editing of a list of scenes, exported to a file path or to a SceneGroupDraft.
 */
public interface Player {
    void setSliderListener(SliderListener listener);

    void setToggleListener(ToggleListener listener);

    void setStateListener(StateListener listener);

    void setLoop(int loop);

    Point getSize();

    void setSize(int width, int height);

    Viewer getViewer();

    long getDuration();

    /**
     * id here is the same scene index used by copyScene.
     */
    void setSceneTime(int id, long time);

    List<Scene> getScenes();

    /**
     * Adds a copy of the scene at index id and returns it.
     */
    Scene copyScene(int id);

    /**
     * Adds a scene whose background is the image at path key.
     */
    Scene addScene(String key);

    FrameSource getFrameSource();

    long getCurrentTime();

    void pause();

    boolean isPlaying();

    TimeConverter getTimeMap();

    void selectScene(int select);

    /**
     * Redoes the last undone step; returns whether another redo is possible.
     */
    boolean redo();

    Scene getSelectedScene();

    void selectLayer(int select);

    Bitmap getFrameAt(long timeStamp);

    void clear();

    /**
     * Undoes the last step; returns whether another undo is possible.
     */
    boolean undo();

    /**
     * Saves the current state as an undo step, after an edit.
     */
    void release();

    SceneGroupDraft outputDraft();

    /**
     * Progress and the result arrive through the listener, not a return value.
     */
    void export(String path, ExportListener listener);

}
