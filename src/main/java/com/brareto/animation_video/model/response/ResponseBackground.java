/*
 * A Serializable background record made only of public strings: id, tag, title, pre_img and
 * resource_url.
 */
package com.brareto.animation_video.model.response;

import java.io.Serializable;

public class ResponseBackground implements Serializable {
    public String id;
    public String tag;
    public String title;
    public String pre_img;
    public String resource_url;

}
