/*
 * Stores a layer's position and size, either as given or as fractions of its canvas, together with
 * a scale that is passed through unchanged.
 */
package com.syriRa.VCore.entity.draft.music_template;

import java.io.Serializable;

/**
 * 画布比例变化对象
 */
public class RatioTransformable implements Serializable {
    public double offsetX;

    public double offsetY;

    public double width;

    public double height;

    public double scale;

    public RatioTransformable(double offsetX, double offsetY, double width, double height, double scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }
    
    /**
     * For example, a 540 by 960 canvas with a layer at x 108 and width 270 gives offsetX 0.2 and
     * width 0.5. A zero canvas size yields infinity or NaN under double division.
     */
    public RatioTransformable(double canvasWidth
            , double canvasHeight
            , double layerX
            , double layerY
            , double layerWidth
            , double layerHeight
            , double scale) {
        this.offsetX = layerX / canvasWidth;
        this.offsetY = layerY / canvasHeight;
        this.width = layerWidth / canvasWidth;
        this.height = layerHeight / canvasHeight;
        this.scale = scale;
    }
}
