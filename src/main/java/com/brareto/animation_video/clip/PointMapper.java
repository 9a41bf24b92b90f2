package com.brareto.animation_video.clip;

import android.graphics.PointF;

/**
 * 坐标映射接口。
 *
 * <p>定义标准坐标系与视图坐标系之间的相互转换方法。</p>
 */
public interface PointMapper {

    /**
     * 视图坐标系转标准坐标系。
     *
     * @param point 视图坐标系中的点
     * @return 标准坐标系中的点
     */
    PointF mapViewToCanonical(PointF point);

    /**
     * 标准坐标系转视图坐标系。
     *
     * @param point 标准坐标系中的点
     * @return 视图坐标系中的点
     */
    PointF mapCanonicalToView(PointF point);

}
