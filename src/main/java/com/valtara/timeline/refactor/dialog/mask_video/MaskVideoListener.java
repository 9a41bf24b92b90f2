/*
 * Declares a prepare step and a readable, writable integer mask mode on top of DumpSupport.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import com.valtara.timeline.refactor.bean.draft.DumpSupport;

public interface MaskVideoListener extends DumpSupport {

    void prepare();

    int getMaskMode();

    void setMaskMode( int maskMode);
}
