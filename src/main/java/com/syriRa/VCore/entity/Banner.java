/*
 * Serializable public-field banner record: id, bannerId, videoId, cover image, type and web URL
 * strings.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class Banner implements Serializable {
    public String id;
    public String coverImage;
    public String type;
    public String webURL;
    public String bannerId;
    public String videoId;
}
