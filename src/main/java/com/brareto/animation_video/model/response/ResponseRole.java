/*
 * Role record made only of public strings: id, outId, title, resource_url and pre_img.
 */
package com.brareto.animation_video.model.response;

public class ResponseRole {

    public String id;
    public String outId;
    public String title;//名字
    public String resource_url;
    public String pre_img;
}
