/*
 * Effect record whose duration is a boxed Float, so it may be null, and unboxing a null duration
 * throws.
 */
package com.brareto.animation_video.model.response;

public class ResponseSpecialEffect {
    public String name;
    public String seId;
    public String coverUrl;
    public String packageUrl;
    public Float duration;
}
