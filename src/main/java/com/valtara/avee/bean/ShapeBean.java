/*
 * Serializable shape settings: a name, a float scale and a side count that starts at 3.
 */
package com.valtara.avee.bean;

import java.io.Serializable;

public class ShapeBean implements Serializable {

    private String shapeName;
    private float scale;
    private int edge = 3;  // 边数，范围在3~8的整数

    public int getEdge() {
        return edge;
    }

    public float getScale() {
        return scale;
    }

    public String getShapeName() {
        return shapeName;
    }

    /**
     * Stores any value; the 3 to 8 range noted on the field is not checked here, so callers must
     * keep the value in range themselves.
     */
    public void setEdge(int edge) {
        this.edge = edge;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setShapeName(String shapeName) {
        this.shapeName = shapeName;
    }

    @Override
    public String toString() {
        return "ShapeBean{" +
                "shapeName='" + shapeName + '\'' +
                ", scale=" + scale +
                ", edge=" + edge +
                '}';
    }
}
