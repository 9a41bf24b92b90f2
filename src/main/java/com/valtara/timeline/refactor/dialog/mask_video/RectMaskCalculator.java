/*
 * Computes the four corners of a square mask, 200 units per side at scale 1, centred on a point
 * and turned by the negated angle through AreaUtils.getRotatePoint; the container size is unused.
 * Its draw points come from the shared default wrapper, and isClose reports true.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.graphics.PointF;

import com.valtara.timeline.refactor.utils.AreaUtils;

import java.util.ArrayList;
import java.util.List;

public class RectMaskCalculator implements MaskCalculator {
    private static final int BASE_LENGTH = 200;

    private float rectWidth = BASE_LENGTH;
    private float rectHeight = BASE_LENGTH;
    private float scale = 1.0f;

    @Override
    public List<PointF> calPosition(float containerWidth, float containerHeight, float centerX, float centerY, float angle) {
        List<PointF> positionList = new ArrayList<>();
        // Half extents. Example: scale 1.5 and centre (300, 300) give half sizes of 150, so before
        // rotation the corners are (150, 150), (450, 150), (450, 450), (150, 450) in that order.
        float width = this.rectWidth * this.scale / 2;
        float height = this.rectHeight * this.scale / 2;
        positionList.add(AreaUtils.getRotatePoint(centerX,centerY,centerX - width,centerY - height,-angle));
        positionList.add(AreaUtils.getRotatePoint(centerX,centerY,centerX + width,centerY - height,-angle));
        positionList.add(AreaUtils.getRotatePoint(centerX,centerY,centerX + width,centerY + height,-angle));
        positionList.add(AreaUtils.getRotatePoint(centerX,centerY,centerX - width,centerY + height,-angle));
        return positionList;
    }

    @Override
    public float getLength() {
        // Uses only the width, which equals the height while both stay at BASE_LENGTH.
        return this.rectWidth * scale /2;
    }

    @Override
    public float getScale() {
        return this.scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public List calDrawPosition(List list, float containerWidth, float containerHeight, float angle) {
        return MaskCalculatorDefaults.calDrawPositionDefault(this,list, containerWidth,containerHeight,angle);
    }

    @Override
    public boolean isClose() {
        return true;
    }
}
