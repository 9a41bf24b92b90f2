package com.android.anima.config.option;

/**
 * Hook run before a scene is used. AbstractSceneLoader's default does nothing.
 */
public interface ScenePreparable {
    public void prepare();
}
