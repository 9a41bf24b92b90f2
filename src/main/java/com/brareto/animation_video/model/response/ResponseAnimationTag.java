/*
 * A plain record holding a tag's id and name, both as public strings.
 */
package com.brareto.animation_video.model.response;

public class ResponseAnimationTag {
    public String id;
    public String name;
}
