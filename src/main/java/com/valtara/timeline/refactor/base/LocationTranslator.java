/*
 * Converts points between view pixel coordinates and two other spaces, canonical and normalized,
 * with one method for each direction.
 */
package com.valtara.timeline.refactor.base;

import android.graphics.PointF;

import androidx.annotation.NonNull;

/**
 * 坐标系转换管理接口
 *
 */

public interface LocationTranslator {
    /**
     * 指定坐标系传换为视图坐标系
     * @param srcPointObj 源坐标点
     * @return View坐标
     */
    PointF mapCanonicalToView(@NonNull PointF srcPointObj);
    PointF mapNormalizedToView(@NonNull PointF srcPointObj);

    PointF mapViewToCanonical(@NonNull PointF srcPointObj);
    PointF mapViewToNormalized(@NonNull PointF srcPointObj);
}
