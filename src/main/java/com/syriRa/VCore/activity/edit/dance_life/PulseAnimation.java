/*
 * Per-frame animation that, while the clip is active, repeats every 0.5 s a sub-layer of the video
 * layer growing from scale 1 to 2.4 as its RGBA percent falls from 0.61 to 0.01. Outside the
 * clip's ranges the sub-layer is hidden.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;

public class PulseAnimation extends Animation {

    DanceLifeClip clip;
    SubLayer subLayer;
    float period = 0.5f;


    public PulseAnimation(VideoFrameLayer layer, DanceLifeClip clip) {
        this.clip = clip;
        layer.getScaleWidth();
        layer.getScaleHeight();
        subLayer = layer.addSubLayer();

    }

    @Override
    public void run(Layer layer, long currentTimeUs) {

        float currentPositionSec = (float) currentTimeUs / 1000000f;
        if (!clip.isActiveAt(currentPositionSec)) {
            subLayer.setVisibility(false);
            return;
        } else {
            subLayer.setVisibility(true);
        }

        // Example: time 1.3 s gives progress 0.6, so RGBA 0.25 and scale 1.84.
        float progress = ((currentPositionSec % period) / period);
        subLayer.setRGBAPercent(0.61f - (0.6f * progress));
        subLayer.setScale(1 + progress * 1.4f);

    }
}
