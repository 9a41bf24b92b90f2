/*
 * Single callback asking the implementer to refresh its keyframe count.
 */
package com.valtara.time3d.base;

public interface IOptFunListener {

    void refreshKeyFrameNum();
}
