/*
 * Draws a faint copy of the video layer through a sub-layer that twitches in a new direction every
 * 0.12 s while the clip is active. SwayPath turns time into an offset given as a fraction of pad
 * size, and run adds it to the main layer's position and copies the main layer's scale.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.view.View;
import android.view.animation.CycleInterpolator;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;

public class SwayAnimation extends Animation {
    DanceLifeClip effect;
    Layer layer;
    SubLayer subLayer;
    SwayPath sway;

    public SwayAnimation(VideoFrameLayer layer, DanceLifeClip effect) {
        this.layer = layer;
        this.effect = effect;
        subLayer = layer.addSubLayer();
        sway = new SwayPath(0.12f);
    }

    @Override
    public void run(Layer layer, long presentationTimeUs) {
        float timeSeconds = presentationTimeUs / 1e6f;
        if (!effect.isActiveAt(timeSeconds)) {
            subLayer.setVisibility(View.INVISIBLE);
            return;
        } else {
            subLayer.setVisibility(View.VISIBLE);
        }
        float ax = this.layer.getPositionX();
        float ay = this.layer.getPositionY();

        float[] shift = sway.offsetAt(timeSeconds);
        // The copy is drawn at 35% so the main image still shows through.
        subLayer.setRGBAPercent(0.35f);
        subLayer.setPosition(ax + shift[0] * this.layer.getPadWidth(), ay + shift[1] * this.layer.getPadHeight());
        subLayer.setScaledValue(this.layer.getScaleWidth(), this.layer.getScaleHeight());
    }

    class SwayPath {
        float period;
        float scale = 0.02f;
        CycleInterpolator cycle;

        float[] xDirections = {1, 1, -1, -1, -1, 1, 0, -1, 1, -1, 0, -1, 1, -1, -1, 1};
        float[] yDirections = {1, -1, 1, 0, -1, -1, 1, 1, 1, -1, 1, -1, -1, 1, -1, 0};

        public SwayPath(float period) {
            this.period = period;
            // Here getInterpolation(x) is sin(2π·0.24·x), and offsetAt feeds x from 0 to 0.5, so
            // the shift ratio climbs to about 0.68 at the end of each period.
            cycle = new CycleInterpolator(period * 2);
        }

        public float[] offsetAt(float timeSeconds) {
            // Example: t = 0.3 s gives index 2, direction (-1, 1), input 0.25 and ratio about
            // 0.37, so the offset is about -0.0074 of pad width and +0.0074 of pad height.
            int index = (int) (timeSeconds / period);
            float shiftRatio = cycle.getInterpolation((timeSeconds - index * period) / period / 2);
            return new float[]{
                    xDirections[index % xDirections.length] * scale * shiftRatio,
                    yDirections[index % xDirections.length] * scale * shiftRatio
            };
        }
    }
}
