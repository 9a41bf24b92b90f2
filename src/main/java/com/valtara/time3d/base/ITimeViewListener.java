/*
 * Timeline view callbacks for changed keyframe-flag positions, ongoing drags and drag end.
 */
package com.valtara.time3d.base;

import java.util.List;

public interface ITimeViewListener {

    void onKeyFlagChanged(List<Float> keyFlagChangePos);

    void onDraging(int timeDrawerType, Object object);

    void onStopDrag();
}
