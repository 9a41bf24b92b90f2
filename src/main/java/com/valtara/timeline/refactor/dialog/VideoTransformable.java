/*
 * Operations a transform dialog uses to read, restore and change an element's flip and rotation.
 * The dialog's save call comes through DumpSupport.
 */
package com.valtara.timeline.refactor.dialog;

import com.valtara.timeline.refactor.bean.draft.DumpSupport;

public interface VideoTransformable extends DumpSupport {

    TransformData getTransformData();

    void setTransformData(TransformData transformData);

    void rotate();

    void reset();

    void verticalFlap();

    void horizontalFlap();

}
