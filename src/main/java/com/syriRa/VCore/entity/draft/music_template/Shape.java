/*
 * Serializable value holder for one shape: its box, position, scale and alpha, where its material
 * sits inside it, and two asset paths, all set once through the constructor.
 */
package com.syriRa.VCore.entity.draft.music_template;

import java.io.Serializable;

/**
 * 形状数据结构
 */
public class Shape implements Serializable {
    public double width;
    public double height;
    public double pointX;
    public double pointY;
    public double scale;
    public double alpha;
    public double materialX;//素材x
    public double materialY;//素材y
    public double materialWidth;//素材宽
    public double materialHeight;//素材高
    public String shapeIcon;//形状素材地址
    public String materialPath;//素材路径

    /**
     * The path argument is stored as shapeIcon, while materialPath keeps its own name; the
     * argument order matters because every number shares the type double.
     */
    public Shape(double width, double height, double pointX, double pointY, double scale, double alpha,
                 double materialX, double materialY, double materialWidth, double materialHeight,String path,String materialPath) {
        this.width = width;
        this.height = height;
        this.pointX = pointX;
        this.pointY = pointY;
        this.scale = scale;
        this.alpha = alpha;
        this.materialX = materialX;
        this.materialY = materialY;
        this.materialWidth = materialWidth;
        this.materialHeight = materialHeight;
        this.shapeIcon = path;
        this.materialPath = materialPath;
    }

}
