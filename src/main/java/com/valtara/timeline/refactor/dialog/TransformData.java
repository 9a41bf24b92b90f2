/*
 * Holds a transform as an extra whole-number rotation angle plus separate horizontal and vertical
 * scale factors.
 */
package com.valtara.timeline.refactor.dialog;

public class TransformData {
    public int extraAngle;
    public double scaleX;
    public double scaleY;

    public TransformData(int extraAngle, double scaleX, double scaleY) {
        this.extraAngle = extraAngle;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
