/*
 * Tag record holding an id and a name; the JSON key pre_img fills previewImage.
 */
package com.brareto.animation_video.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponseStickerTag {
    public String id;
    public String name;
    @SerializedName("pre_img")
    public String previewImage;
}
