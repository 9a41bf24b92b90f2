/*
 * One mask outline point, plus a flag that calDrawPosition sets on selected points.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.graphics.PointF;

public class DrawPoint {

    public boolean autoFit;
    public PointF position;

    public DrawPoint(boolean autoFit, PointF position) {
        this.autoFit = autoFit;
        this.position = position;
    }
}
