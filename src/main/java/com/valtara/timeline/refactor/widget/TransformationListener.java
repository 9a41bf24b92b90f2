package com.valtara.timeline.refactor.widget;

import android.graphics.PointF;

import com.valtara.timeline.refactor.video_clip.video_fx_controller.MaskFxController;

/**
 * What the preview's gestures do to the selected element: move, rotate and scale it, and its
 * mask. The changing calls are flagged so that the preview redraws after them.
 */
public interface TransformationListener {

    /**
     * Null for elements without a mask.
     */
    default MaskFxController getMaskController() {
        return null;
    }

    Float getRotate();

    Float getScaleX();

    Float getScaleY();

    PointF getTranslate();

    @PreviewTransformationRefreshFlag(true)
    void rotate(float angle);

    @PreviewTransformationRefreshFlag(true)
    void scale(float scale);

    @PreviewTransformationRefreshFlag(true)
    void translate(PointF point);

    void transformationStart();

    @PreviewTransformationRefreshFlag(true)
    void transformationEnd();
}
