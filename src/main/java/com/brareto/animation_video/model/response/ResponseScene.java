/*
 * Scene record holding an id, a name, a title, resource_url and pre_img, all as public strings.
 */
package com.brareto.animation_video.model.response;

public class ResponseScene {

    public String id;//ID
    public String name;//名字
    public String resource_url;
    public String pre_img;
    public String title;
}
