/*
 * Callback pair for choosing a filter and setting its intensity.
 */
package com.valtara.timeline.refactor.dialog;

import com.valtara.timeline.refactor.bean.response.ResponseFilterInfo;

public interface FilterChangeListener {

    void changeFilter(ResponseFilterInfo filterInfo);

    void changeFilterIntensity(int intensity);
}
