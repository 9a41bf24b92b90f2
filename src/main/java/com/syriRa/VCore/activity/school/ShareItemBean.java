/*
 * Gson model for a shareable item: name maps by its field name, and the other fields map from the
 * snake_case keys in their annotations.
 */
package com.syriRa.VCore.activity.school;

import com.google.gson.annotations.SerializedName;

public class ShareItemBean {

   public String name;
   @SerializedName("item_title")
   public String itemTitle;
   @SerializedName("qr_url")
   public String qrUrl;
   @SerializedName("pre_img_url")
   public String preImgUrl;

   @SerializedName("content_url")
   public String contentUrl;
}
