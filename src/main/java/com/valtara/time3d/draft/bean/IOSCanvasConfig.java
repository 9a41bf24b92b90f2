/*
 * Canvas settings of an iOS-format template: type, resolution defaulting to 1080, color, pixel
 * size, cover path and directory.
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;

public class IOSCanvasConfig implements Serializable {
    public int canvasType = 0;
    public int resolution = 1080;
    public int canvasColor; //画布颜色
    public int canvasWidth;
    public int canvasHeight;
    public String coverImgPath; //封面图片路径
    public String dirPath;
}
