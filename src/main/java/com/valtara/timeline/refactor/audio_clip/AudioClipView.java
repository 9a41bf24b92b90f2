/*
 * Contract for a clip view: bind redraws it from clip data, and getView returns the Android view.
 */
package com.valtara.timeline.refactor.audio_clip;

import android.view.View;

public interface AudioClipView {
    void bind(AudioViewData data);

    View getView();
}
