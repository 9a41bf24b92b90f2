/*
 * Serializable settings for a particle layer: a tag, a color string, an integer size and a float
 * density, each read and written through plain accessors with no range checks.
 */
package com.valtara.avee.bean;

import java.io.Serializable;

public class ParticleLayerBean implements Serializable {

    private String tag;
    private String color;
    private int size;
    private float density;

    public String getColor() {
        return color;
    }

    public float getDensity() {
        return density;
    }

    public int getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Unlike tag, color is printed without quotes, so an empty color shows as "color=,".
        return "ParticleLayerBean{" +
                "tag='" + tag + '\'' +
                ", color=" + color +
                ", size=" + size +
                ", density=" + density +
                '}';
    }
}
