/*
 * Serializable settings for one atlas entry: a mirror flag, a shape style, a height ratio and a
 * bar width, held as plain fields with getters and setters.
 */
package com.valtara.avee.bean;

import java.io.Serializable;

public class AtlasListBean implements Serializable {

    private boolean mirror;  // 镜像
    /**
     * The three values listed here are the same strings ShapeStyleDialog sends through its
     * listener; the setter accepts any string, including null.
     */
    private String shapeStyle;  // 类型（SHAPE_HORIZONTAL:水平线;SHAPE_POLYGON:多边形;SHAPE_ROUND:圆形）
    private float atlasHeight;  // 高度比
    private float barWidth;  // 条宽度

    public float getAtlasHeight() {
        return atlasHeight;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Returns false until setMirror(true) is called, the default for a boolean field.
     */
    public boolean getMirror() {
        return mirror;
    }

    public String getShapeStyle() {
        return shapeStyle;
    }

    public void setAtlasHeight(float atlasHeight) {
        this.atlasHeight = atlasHeight;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setShapeStyle(String shapeStyle) {
        this.shapeStyle = shapeStyle;
    }

    @Override
    public String toString() {
        return "AtlasListBean{" +
                "mirror=" + mirror +
                ", shapeStyle='" + shapeStyle + '\'' +
                ", atlasHeight=" + atlasHeight +
                ", barWidth=" + barWidth +
                '}';
    }
}
