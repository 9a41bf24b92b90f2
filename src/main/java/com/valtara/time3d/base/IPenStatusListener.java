/*
 * Pen status callbacks for point-count changes and for keyframe adds that report success.
 */
package com.valtara.time3d.base;

public interface IPenStatusListener {

    void onPointsNumChanged(int pointNum);

    boolean addKeyFrame();
}
