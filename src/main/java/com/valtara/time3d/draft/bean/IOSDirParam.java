/*
 * One map entry of a material: image path, direction type, replaceable flag and x/y offsets
 * starting at zero.
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;

public class IOSDirParam implements Serializable {
    public boolean isReplaceable; //是否可替换
    public int directionType;
    public String mapPath; //图片路径
    public float moveX = 0f;
    public float moveY = 0f;
}
