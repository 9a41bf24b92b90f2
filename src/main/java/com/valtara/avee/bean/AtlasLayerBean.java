/*
 * Groups one layer's settings: a tag string plus VagueBean, ShapeBean and AtlasBean parts, each
 * left null until its setter runs.
 */
package com.valtara.avee.bean;

import java.io.Serializable;

public class AtlasLayerBean implements Serializable {

    private String tag;
    private VagueBean vague;
    private ShapeBean shape;
    private AtlasBean atlas;

    public AtlasBean getAtlas() {
        return atlas;
    }

    public ShapeBean getShape() {
        return shape;
    }

    public String getTag() {
        return tag;
    }

    public VagueBean getVague() {
        return vague;
    }

    public void setAtlas(AtlasBean atlas) {
        this.atlas = atlas;
    }

    public void setShape(ShapeBean shape) {
        this.shape = shape;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVague(VagueBean vague) {
        this.vague = vague;
    }

    @Override
    public String toString() {
        // Nested parts print through their own toString, so a null part shows as "null" and a set
        // part expands in place.
        return "AtlasLayerBean{" +
                "tag='" + tag + '\'' +
                ", vague=" + vague +
                ", shape=" + shape +
                ", atlas=" + atlas +
                '}';
    }
}
