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
     * id here is the same int id used by getScene.
     */
    void setSceneTime(int id, long time);

    List<Scene> getScenes();

    Scene getScene(int id);

    /**
     * Looks a scene up by String key, unlike getScene, which takes an int id.
     */
    Scene findScene(String key);

    FrameSource getFrameSource();

    long getCurrentTime();

    void play();

    void pause();

    boolean isPlaying();

    TimeConverter getTimeMap();

    void selectScene(int select);

    boolean hasSelection();

    Scene getSelectedScene();

    void selectLayer(int select);

    Bitmap getFrameAt(long timeStamp);

    void clear();

    boolean isReady();

    SceneGroupDraft outputDraft();

    /**
     * Progress and the result arrive through the listener, not a return value.
     */
    void export(String path, ExportListener listener);

}
