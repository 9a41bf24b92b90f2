/*
 * Shape entry whose Gson mappings read the JSON keys img_url and pre_img into image and preview.
 */
package com.syriRa.VCore.entity;

import com.google.gson.annotations.SerializedName;

public class ResponseCropShape {

    public String id;
    public String title;
    /**
     * Without this annotation Gson would look for a JSON key named image, and the img_url value
     * would be skipped.
     */
    @SerializedName(value = "img_url")
    public String image;
    @SerializedName(value = "pre_img")
    public String preview;
}
