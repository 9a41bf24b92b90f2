/*
 * Declares read accessors for a text style's font size, alignment, font name, font path and line
 * count; it holds no fields.
 */
package com.syriRa.VCore.activity.edit.edit_video_story.bean;

public class TextStyle {
    public float getFontSize(){
        throw null;
    }
    public String getAlignment(){
        throw null;
    }
    public String getFontName(){
        throw null;
    }
    public String getFontPath(){
        throw null;
    }
    public int getLineCount(){
        throw null;
    }
}
