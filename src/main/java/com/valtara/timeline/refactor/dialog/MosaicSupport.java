/*
 * Reads and writes an integer mosaic level, which the dialog uses directly as seek bar progress.
 */
package com.valtara.timeline.refactor.dialog;

public interface MosaicSupport {
    int getLevel();

    void setLevel(int level);
}
