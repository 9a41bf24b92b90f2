/*
 * A Gson-mapped description of a subtitle style: its type, text offsets, background images, a
 * none-style flag and pull-up offsets, each bound to a JSON key through @SerializedName.
 */
package com.android.anima.model;

import com.google.gson.annotations.SerializedName;

public class SubtitlesStyleInfo {
    /**
     * Each key matches its field name, so renaming a field in Java keeps the JSON key unchanged.
     */
    @SerializedName("type")

    public int type;
    @SerializedName("textOffsetX")

    public float textOffsetX;
    @SerializedName("textOffsetY")

    public float textOffsetY;
    @SerializedName("textOffsetBRX")

    public float textOffsetBRX;
    @SerializedName("textOffsetBRY")

    public float textOffsetBRY;
    @SerializedName("backImage")

    public String backImage;
    @SerializedName("androidBackImage")

    public String androidBackImage;
    @SerializedName("isNoneStyle")

    public boolean isNoneStyle;
    @SerializedName("pullType")

    public int pullType;
    @SerializedName("pullupOffsetY1")

    public float pullupOffsetY1;
    @SerializedName("pullupOffsetX2")

    public float pullupOffsetX2;
    @SerializedName("pullupOffsetY2")

    public float pullupOffsetY2;
    @SerializedName("pullupOffsetX1")

    public float pullupOffsetX1;
}
