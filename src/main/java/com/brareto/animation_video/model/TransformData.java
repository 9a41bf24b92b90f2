/*
 * An extra rotation to add to the total angle, plus positive X and Y scale factors, set through
 * the constructor or the public fields.
 */
package com.brareto.animation_video.model;

public class TransformData {
    //额外的角度，需要加在总的角度上
    public int extraAngle;

    //X轴方向的缩放比例（正数）
    public double scaleX;
    //y轴方向的缩放比例（正数）
    public double scaleY;

    public TransformData(int extraAngle, double scaleX, double scaleY) {
        this.extraAngle = extraAngle;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
