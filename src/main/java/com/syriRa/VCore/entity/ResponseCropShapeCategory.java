/*
 * Three public strings for one category: id, name and tag.
 */
package com.syriRa.VCore.entity;

public class ResponseCropShapeCategory {

    public String id;
    public String name;
    public String tag;
}
