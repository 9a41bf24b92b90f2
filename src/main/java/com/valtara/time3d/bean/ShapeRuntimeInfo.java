/*
 * Snapshot of a shape's previous geometry values, each starting at -1 to mean not yet recorded;
 * ShapeElement keeps it transient and gives each copy a new one.
 */
package com.valtara.time3d.bean;

public class ShapeRuntimeInfo {
    public int preSideNums = -1;
    public float preSideSize = -1;
    public float preSideAngle = -1;
    public float preSideInternalSize = -1;
    public float preSideOutsideSize = -1;
    public float preBorderThick = -1;
    //长方体
    /**
     * 正方体，长方形长
     */
    public float preRectWidth = -1;
    /**
     * 正方体，长方形宽
     */
    public float preRectHeight = -1;
    public float prePieDiameter = -1;
    public float preCornerRadius = -1;
}
