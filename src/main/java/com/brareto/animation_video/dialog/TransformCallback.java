/*
 * Flip, rotate and reset operations on a clip's transform, plus reading and restoring a full
 * TransformData snapshot.
 */
package com.brareto.animation_video.dialog;

import com.brareto.animation_video.model.TransformData;

public interface TransformCallback {
    TransformData getTransformData();

    void horizontalFlap();

    void applyTransformData(TransformData transformData);

    void reset();

    void rotate();

    void verticalFlap();
}
