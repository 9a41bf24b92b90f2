/*
 * Adds only a bitmap index to the settings of SceneTransConfig.
 */
package com.android.anima.model;

public class SceneQuickPassConfig extends SceneTransConfig{
    public int bmpIndex;
}
