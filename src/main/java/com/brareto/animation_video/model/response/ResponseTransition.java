/*
 * Transition record made only of public strings. transitionId and id are separate fields, and
 * number-like ones such as idx and packageSize stay as text.
 */
package com.brareto.animation_video.model.response;

public class ResponseTransition {

    public String id;//ID
    public String category;
    public String name;
    public String version;
    public String desc;
    public String packageUrl;
    public String coverUrl;
    public String coverUrl2;
    public String packageSize;
    public String minAppVersion;
    public String suportedAspectRatio;
    public String idx;
    public String transitionId;
}
