/*
 * A Serializable filter record made only of public strings. Number-like fields such as idx,
 * packageSize and version stay as text, so they must be parsed before any numeric use.
 */
package com.brareto.animation_video.model.response;

import java.io.Serializable;

public class ResponseFilterInfo implements Serializable {
    public String category;
    public String coverUrl;
    public String coverUrl2;
    public String desc;
    public String filterId;
    public String id;
    public String idx;
    public String minAppVersion;
    public String name;
    public String packageSize;
    public String packageUrl;
    public String suportedAspectRatio;
    public String version;
    public String seId;
}
