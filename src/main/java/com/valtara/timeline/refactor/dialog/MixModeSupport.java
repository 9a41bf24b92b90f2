/*
 * Gets and sets a clip's blend mode as an int, which the dialog compares with MixMode.type values.
 */
package com.valtara.timeline.refactor.dialog;

public interface MixModeSupport {
    void setMixMode(int type);

    int getMixMode();
}
