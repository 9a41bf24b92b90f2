/*
 * Data holder for a video background; Gson fills image from the JSON key preview_img and fills id
 * from id.
 */
package com.valtara.timeline.refactor.bean.response;

import com.google.gson.annotations.SerializedName;

public class ResponseVideoBackground {
    public String id;
    @SerializedName("preview_img")
    public String image;
}
