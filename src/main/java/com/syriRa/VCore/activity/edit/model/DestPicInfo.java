/*
 * Serializable holder of a source image path and a target width and height; the constructor leaves
 * destPicPath null until a caller assigns it.
 */
package com.syriRa.VCore.activity.edit.model;

import java.io.Serializable;

public class DestPicInfo implements Serializable {
    public String destPicPath;
    public String orgPicPath;
    public int dstWidth;
    public int dstHeight;

    public DestPicInfo(String orgPicPath, int dstWidth, int dstHeight) {
        this.orgPicPath = orgPicPath;
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
    }
}
