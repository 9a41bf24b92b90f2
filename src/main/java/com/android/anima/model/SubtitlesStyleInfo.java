package com.android.anima.model;

import com.google.gson.t.c;

public class SubtitlesStyleInfo {
    @c("type")

    public int type;
    @c("textOffsetX")

    public float textOffsetX;
    @c("textOffsetY")

    public float textOffsetY;
    @c("textOffsetBRX")

    public float textOffsetBRX;
    @c("textOffsetBRY")

    public float textOffsetBRY;
    @c("backImage")

    public String backImage;
    @c("androidBackImage")

    public String androidBackImage;
    @c("isNoneStyle")

    public boolean isNoneStyle;
    @c("pullType")

    public int pullType;
    @c("pullupOffsetY1")

    public float pullupOffsetY1;
    @c("pullupOffsetX2")

    public float pullupOffsetX2;
    @c("pullupOffsetY2")

    public float pullupOffsetY2;
    @c("pullupOffsetX1")

    public float pullupOffsetX1;
}
