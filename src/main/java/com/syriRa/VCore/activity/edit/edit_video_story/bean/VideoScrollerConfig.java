/*
 * Settings for a video scroller that Gson can fill from JSON: size, origin, corner radius, an
 * image path and value, and mask, progress and zoom fields, with no behavior.
 */
package com.syriRa.VCore.activity.edit.edit_video_story.bean;

import com.google.gson.annotations.SerializedName;

public class VideoScrollerConfig {

    @SerializedName("videoScrollerWidth")
    public double videoScrollerWidth;
    @SerializedName("videoScrollerHeight")
    public double videoScrollerHeight;
    @SerializedName("videoScrollerOriginX")
    public float videoScrollerOriginX;
    @SerializedName("videoScrollerOriginY")
    public double videoScrollerOriginY;
    @SerializedName("cornerRadius")
    public int cornerRadius;
    /**
     * Filled from the JSON key spelled virtuablizationImagePath, not from the Java field name;
     * fields without an annotation use their own names.
     */
    @SerializedName("virtuablizationImagePath")
    public String virtualizationImagePath;
    @SerializedName("virtualizationValue")
    public float virtualizationValue;
    public String maskShapePath;
    public float maskAlpha;
    public int roundProgress;
    public int roundCornerDp;
    public float zoomRatio;
    public String mobileImagePath;
}
