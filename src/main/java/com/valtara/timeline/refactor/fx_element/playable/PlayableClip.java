/*
 * Contract for clips with a left/right volume pair, plus commit inherited from CommitSupport.
 */
package com.valtara.timeline.refactor.fx_element.playable;

import androidx.core.util.Pair;

import com.valtara.timeline.refactor.dialog.CommitSupport;

public interface PlayableClip extends CommitSupport {

    Pair<Float, Float> getVolume();

    void setVolume(float left, float right);

}
