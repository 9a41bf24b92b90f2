/*
 * Plain holder for a scene's title, placement, size, rotation, scale, background, subtitle and
 * content template, with no behavior.
 */
package com.syriRa.VCore.activity.edit.edit_video_story.bean;

public class StoryScene {

    public String title;
    public float positionX;
    public float positionY;
    public float width;
    public float height;
    public float rotation;
    public float scale;
    public TextAnimParam background;
    public StoryTextItem text;
    public ContentTemplate contentTemplate;

}
