/*
 * Callbacks for separate color adjustments, each taking a progress value, plus a reset call.
 */
package com.valtara.timeline.refactor.dialog;

public interface FilterColorChangeListener {
    void changeBrightness(int progress);

    void changeVignetting(int progress);

    void changeSharpen(int progress);

    void changeContrast(int progress);

    void changeSaturation(int progress);

    void reset();
}
