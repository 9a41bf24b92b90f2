package com.android.anima.config.option;

/**
 * Hook the scene players call on their loader (BaseScenePlayer.destroy, TxtVideoAni.init).
 * AbstractSceneLoader's default does nothing.
 */
public interface ScenePreparable {
    public void prepare();
}
