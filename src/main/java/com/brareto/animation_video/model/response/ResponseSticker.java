/*
 * Gson-mapped sticker record. The JSON keys out_id, resource_url and pre_img fill stickerId,
 * packageUrl and coverUrl, while id keeps its own name.
 */
package com.brareto.animation_video.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponseSticker {

    public String id;

    @SerializedName("out_id")
    public String stickerId;
    @SerializedName("resource_url")
    public String packageUrl;
    @SerializedName("pre_img")
    public String coverUrl;
}
