/*
 * Extends SceneTransConfig with bitmap and shot indexes, a text description, and text margins and
 * size that default to -1.
 */
package com.android.anima.model;

public class AniGraphicFlashConfig extends SceneTransConfig{
    public int bmpIndex;
    public int shotIndex;
    public String txtDesc;
    public boolean isOnlyHasTxt = false;
    public int txtMarginLeft = -1;
    public int txtMarginRight = -1;
    public int txtSize = -1;
}
