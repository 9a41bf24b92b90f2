/*
 * Per-frame layer animation that shows a filtered, 40% opaque sub-layer of the video layer and
 * jerks it sideways in short bursts while the clip is active. Time is cut into 0.2 s slots, and
 * each slot gets a random number 0–5, cached by slot index so revisiting a time gives the same
 * choice. Within a slot the sub-layer shows only while the sine curve is at or above 0.5, about
 * 0.033 s to 0.167 s in. Slot value 0 keeps it hidden; 1 or 2 shift it left, 3 to 5 shift it
 * right.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.lansosdk.LanSongFilter.s;
import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;

import java.util.Random;

/**
 * 闪烁
 */
public class FlickerAnimation extends Animation {

    DanceLifeClip clip;
    SubLayer subLayer;
    CycleInterpolator interpolator;
    Random random = new Random();

    s filter;
    /**
     * Random choice per 0.2 s slot, keyed by slot index.
     */
    SparseArray<Integer> randomByIndex;

    VideoFrameLayer layer;

    PixelRegionTracker animSource;

    float interval = 0.2f;

    public FlickerAnimation(PixelRegionTracker animSource, VideoFrameLayer layer, DanceLifeClip clip) {
        this.layer = layer;
        this.animSource = animSource;
        this.clip = clip;
        randomByIndex = new SparseArray<>();
        layer.getScaleWidth();
        layer.getScaleHeight();
        subLayer = layer.addSubLayer();
        filter = new s();

        interpolator = new CycleInterpolator(1);
        filter.setVolume(0.1F);
        subLayer.switchFilterTo(filter);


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

        subLayer.setAlphaPercent(0.4f);

        int index = (int) (currentPositionSec / interval);

        int random;

        if (randomByIndex.get(index) == null) {
            random = this.random.nextInt(6);
            randomByIndex.put(index, random);
        } else {
            random = randomByIndex.get(index);
        }


        float progress = ((currentPositionSec % interval) / interval);

        // CycleInterpolator(1) gives sin(2π·x), so half the progress yields sin(π·progress): 0 at
        // the slot edges, 1 in the middle. Progress 0.1 gives about 0.31 (hidden), 0.5 gives 1.
        float interValue = interpolator.getInterpolation(progress / 2);

        if (interValue < 0.5f || random == 0) {
            subLayer.setVisibility(false);
            return;
        }

        PixelRegionTracker.ComputedResult computedResult = animSource.computeRegion();

        // Without a tracked region there is no width to base the shift on, so the sub-layer stays
        // hidden.
        if (computedResult == null || computedResult.region == null) {
            subLayer.setVisibility(false);
            return;
        }


        // Example: region width 200, random 1 and interValue 1 give an offset of 12, moving the
        // sub-layer 12 units left of the layer.
        float offset = (random == 1 || random == 2) ? computedResult.region.width() : -computedResult.region.width();
        offset = offset * 0.06f * interValue;
        subLayer.setPosition(this.layer.getPositionX() - offset, this.layer.getPositionY());
        subLayer.setVisibility(true);

    }
}
