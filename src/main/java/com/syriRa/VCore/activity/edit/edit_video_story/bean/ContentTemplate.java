/*
 * Gson-mapped data for a content template: an image name and URL plus up to three positioned,
 * styled text boxes. @SerializedName ties each field to its JSON key. Renaming a Java field keeps
 * parsing intact, but changing a key string breaks it. A key absent from the JSON leaves its field
 * null or 0.
 */
package com.syriRa.VCore.activity.edit.edit_video_story.bean;

import com.google.gson.annotations.SerializedName;

public class ContentTemplate {
    /**
     * 内容图
     */
    @SerializedName("contentImg")
    public String contentImage;
    @SerializedName("contentImgUrl")
    public String contentImageUrl;

    @SerializedName("text1Info")
    public TextItemInfo text1Info;
    @SerializedName("text2Info")
    public TextItemInfo text2Info;
    @SerializedName("text3Info")
    public TextItemInfo text3Info;

    /**
     * One text box: geometry (x, y, w, h, angle), projection, stroke, text size, colour and
     * alignment, font name, path, URL and file name, and its content. Several of these are read
     * under short JSON keys.
     */
    public static class TextItemInfo {
        @SerializedName("x")
        public float posX;
        @SerializedName("y")
        public float posY;
        @SerializedName("w")
        public float width;
        @SerializedName("h")
        public float height;
        @SerializedName("angle")
        public float angle;

        @SerializedName("projectionColor")
        public String projectionColor;
        @SerializedName("projectionType")
        public float projectionType;
        @SerializedName("projectionOpacity")
        public float projectionOpacity;

        @SerializedName("strokeColor")
        public String strokeColor;
        @SerializedName("strokeWidth")
        public float strokeWidth;

        @SerializedName("textSize")
        public float textSize;
        @SerializedName("textColor")
        public String textColor;

        @SerializedName("alignType")
        public String alignType;
        @SerializedName("fontName")
        public String fontName;
        @SerializedName("fontFilePath")
        public String fontFilePath;
        @SerializedName("fontFileUrl")
        public String fontFileUrl;
        @SerializedName("fontFileName")
        public String fontFileName;

        @SerializedName("content")
        public String content;

    }
}
