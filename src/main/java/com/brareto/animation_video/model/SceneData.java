/*
 * A tree node for a scene layer: name, type, child nodes, inner document size, visibility,
 * opacity, distances from the visible area, and remote and local image paths. It is Serializable
 * with its nested Document.
 */
package com.brareto.animation_video.model;

import java.io.Serializable;
import java.util.List;

public class SceneData implements Serializable {
    public String name;

    /**
     * Fixed layer names for the background and material layers.
     */
    public static final String NAME_BACKGROUND = "背景";
    public static final String NAME_MATERIAL = "素材";

    public String type;
    public String typeName;
    public List<SceneData> children;
    public Document document;

    //是否可见
    public boolean visible;
    //透明度
    public float opacity;

    //场景左边距
    public int left;
    //场景上边距
    public int top;
    //当前可视区域到右边的距离
    public int right;
    //当前可视区域到下边的距离
    public int bottom;

    public String image;
    public String localImage;

    public static class Document implements Serializable {
        public int width;
        public int height;//内部尺寸
    }


}
