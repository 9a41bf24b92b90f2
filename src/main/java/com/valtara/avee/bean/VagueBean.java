/*
 * Carries three settings, a color string, a float scale and an int radius, with getters, setters
 * and a toString that prints all three.
 */
package com.valtara.avee.bean;

import java.io.Serializable;

public class VagueBean implements Serializable {

    private String  color;
    /**
     * Until set, scale is 0.0, radius 0 and color null.
     */
    private float   scale;
    private int     radius;

    public String getColor() {
        return color;
    }

    public int getRadius() {
        return radius;
    }

    public float getScale() {
        return scale;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public String toString() {
        return
                "VagueBean{" +
                        "color='" + color + '\'' +
                        ", scale=" + scale +
                        ", radius=" + radius +
                        '}';
    }
}
