/*
 * Holds one liked story as public strings and classifies its layout by comparing style_type
 * against two fixed codes.
 */
package com.syriRa.VCore.entity;

import android.text.TextUtils;

public class LikeStory {

    public String id;
    public String title;
    public String tags;
    public String style_type;
    public String image1;
    public String url;
    public String order_num;
    public String play_count;
    public String user_id;
    public String user_name;
    public String user_image;

    /**
     * TextUtils.equals is null-safe, so a null style_type returns false here and in isNormalStyle
     * rather than throwing; any code other than 103 or 98 makes both false.
     */
    public boolean isFullStyle() {
        return TextUtils.equals("103", style_type);
    }

    public boolean isNormalStyle() {
        return TextUtils.equals("98", style_type);
    }

    /**
     * Prints every field in quotes; null fields appear as 'null'.
     */
    @Override
    public String toString() {
        return "LikeStory{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", tags='" + tags + '\'' +
                ", style_type='" + style_type + '\'' +
                ", image1='" + image1 + '\'' +
                ", url='" + url + '\'' +
                ", order_num='" + order_num + '\'' +
                ", play_count='" + play_count + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_image='" + user_image + '\'' +
                '}';
    }
}
