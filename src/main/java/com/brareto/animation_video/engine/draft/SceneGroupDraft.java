/*
 * Top-level draft holding the canvas size, frame rate, selected scene index, the scene and music
 * lists, and the app version stored with it.
 */
package com.brareto.animation_video.engine.draft;

import java.lang.reflect.Field;
import java.util.List;

/**
 * @describe 用于草稿的生成，解析
 */
public class SceneGroupDraft {
    public String client;
    public String appVersion;
    public int version;
    public int width;
    public int height;
    public int sceneIndex;
    public int frameRate;
    public List<SceneDraft> sceneList;
    public List<MusicDraft> musicList;

    public void inflaterAppVersion() {
        try {
            // Reads VERSION_NAME reflectively from a BuildConfig class looked up by name; if the
            // class or field is missing or inaccessible, appVersion becomes "independent".
            Class<?> buildConfig = Class.forName("com.syriRa.VCore.BuildConfig");
            Field field = buildConfig.getField("VERSION_NAME");
            this.appVersion = (String) field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            this.appVersion = "independent";
        }
    }
}
