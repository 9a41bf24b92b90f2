/*
 * Receives each theme the carousel selects or rotates to.
 */
package com.syrira.green_video.control.background;

import com.syrira.green_video.bean.GreenVideoBackgroundTheme;

public interface OnThemeSelectedListener {
    void onThemeSelected(GreenVideoBackgroundTheme theme);
}
