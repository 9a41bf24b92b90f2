/*
 * Gson-mapped animation record. The JSON keys resource_url, pre_img and out_id fill packageUrl,
 * coverUrl and animationId, while the other fields use their own names as keys.
 */
package com.brareto.animation_video.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponseAnimation {

    public String id;
    public String mid;
    public String title;//名字
    @SerializedName("resource_url")
    public String packageUrl;
    @SerializedName("pre_img")
    public String coverUrl;
    public String order_num;

    @SerializedName("out_id")
    public String animationId;

}
