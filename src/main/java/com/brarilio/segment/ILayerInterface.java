/*
 * Declares how a layer's placement in a view is read and changed: its center point, its current
 * rect, its rotation in degrees, and separate width and height scales.
 */
package com.brarilio.segment;

import com.brarilio.segment.box.TLAPIPoint;
import com.brarilio.segment.box.TLAPIRect;

public interface ILayerInterface {
    TLAPIPoint getCenterPositionInView();

    TLAPIRect getCurrentRectInView();

    float getRotation();

    float getScaleHeight();

    float getScaleWidth();

    void setCenterPositionInView(float x, float y);

    void setRotation(float rotateDegree);

    void setScaledValue(float scaleContentWidth, float scaleContentHeight);
}
