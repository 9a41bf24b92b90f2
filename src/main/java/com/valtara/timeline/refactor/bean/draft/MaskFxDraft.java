/*
 * Mask effect draft: centre, original size, host scale, feather width, angle, mode, a point list
 * and a float region array.
 */
package com.valtara.timeline.refactor.bean.draft;

import android.graphics.PointF;

import java.util.List;

public class MaskFxDraft extends FxDraft{
    public float centerX, oriWidth, oriHeight, centerY;
    public float oldHostScale;
    public int featherWidth;//mask->羽化度
    public float angle;//mask->角度
    public int maskMode;
    public List<PointF> pointList;
    public float[] region;
}
