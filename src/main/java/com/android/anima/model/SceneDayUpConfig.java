/*
 * Adds a bitmap index, frame numbers, a direction, a white default mask colour and reverse options
 * with scale 1 to SceneTransConfig.
 */
package com.android.anima.model;

import android.graphics.Color;

public class SceneDayUpConfig extends SceneTransConfig{
    public int bmpIndex;
    public int nextBeginFrame;
    public boolean isNextRotate=false;
    public int maskColor=Color.WHITE;
    public int nextDir;
    public boolean isReverse=false;
    public float reverseScaleBig=1;
    public int nextAppearFrame;
}
