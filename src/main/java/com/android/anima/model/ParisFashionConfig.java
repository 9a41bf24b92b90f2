package com.android.anima.model;

/**
 * Adds a direction, two frame numbers and six effect switches, all off by default, to the timing
 * and type settings of SceneTransConfig.
 */
public class ParisFashionConfig extends SceneTransConfig{
    public int nextDir;
    public int nextAppearFrame;
    public int nextBeginFrame;
    public boolean isHasBlurShotInCenter=false;
    public boolean isHasEndBlur=false;
    public boolean isHasStrechEnd=false;
    public boolean isHasQuickPass=false;
    public boolean isHasTurn3D=false;
    public boolean isHasRotatePreCur=false;

}
