/*
 * A layer entry holding a fixed flag, visibility, an internal id, its starting layer level and a
 * silhouette image path. It can be serialized and copied with clone.
 */
package com.brareto.animation_video.model;

import java.io.Serializable;

public class LayerLevel implements Serializable, Cloneable {
    //层级是否确定
    public boolean fix = false;
    //是否可见
    public boolean visible;
    //内部id
    public int id;
    //初始值
    public int initLayerLevel;
    //灰白剪影图片地址
    public String imagePath;

    @Override
    public String toString() {
        return "LayerLevel{" +
                "fix=" + fix +
                ", visible=" + visible +
                ", id=" + id +
                ", initLayerLevel=" + initLayerLevel +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }


    @Override
    public LayerLevel clone() {
        LayerLevel level = null;
        try {
            level = (LayerLevel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            level = new LayerLevel();
            level.fix = fix;
            level.visible = visible;
            level.id = id;
            level.initLayerLevel = initLayerLevel;
            level.imagePath = imagePath;
        }
        return level;
    }
}
