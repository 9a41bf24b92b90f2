/*
 * Splits the video frame into a row of translucent copies that swing side to side around a fixed
 * anchor while the clip is active. The constructor adds four sub-layers at the frame's scale; run
 * moves the main layer and three of them along one sine wave with a 2 s period, and outside the
 * clip window hides the sub-layers and puts the main layer back, opaque, at the anchor.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.view.animation.CycleInterpolator;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;
import com.lansosdk.box.SubLayer;
import com.lansosdk.box.VideoFrameLayer;

public class VideoFrameAnimation extends Animation {
    VideoFrameLayer videoLayer;
    float period = 2;
    float scaleWidth;
    float scaleHeight;
    CycleInterpolator cycle;
    /**
     * Replaced in the constructor by a quarter of the scaled width, e.g. 720 gives 180.
     */
    float spread = 180;
    DanceLifeClip effect;
    SubLayer leftSubLayer, rightSubLayer, centerSubLayer, farLeftSubLayer;

    public VideoFrameAnimation(VideoFrameLayer layer, DanceLifeClip effect) {
        videoLayer = layer;
        this.effect = effect;
        scaleWidth = layer.getScaleWidth();
        scaleHeight = layer.getScaleHeight();
        cycle = new CycleInterpolator(1);
        leftSubLayer = layer.addSubLayer();
        rightSubLayer = layer.addSubLayer();
        farLeftSubLayer = layer.addSubLayer();
        centerSubLayer = layer.addSubLayer();
        leftSubLayer.setScaledValue(scaleWidth, scaleHeight);
        rightSubLayer.setScaledValue(scaleWidth, scaleHeight);
        farLeftSubLayer.setScaledValue(scaleWidth, scaleHeight);
        centerSubLayer.setScaledValue(scaleWidth, scaleHeight);
        spread = scaleWidth * 0.25f;
    }

    @Override
    public void run(Layer layer, long presentationTimeUs) {
        float timeSeconds = presentationTimeUs / 1e6f;
        if (!effect.isActiveAt(timeSeconds)) {
            videoLayer.setRGBAPercent(1);
            // The centre sub-layer is never moved here, so its position serves as the rest
            // position.
            videoLayer.setPosition(centerSubLayer.getPositionX(), centerSubLayer.getPositionY());
            leftSubLayer.setVisibility(false);
            rightSubLayer.setVisibility(false);
            farLeftSubLayer.setVisibility(false);
            centerSubLayer.setVisibility(false);
            return;
        } else {
            leftSubLayer.setVisibility(true);
            rightSubLayer.setVisibility(true);
            farLeftSubLayer.setVisibility(true);
            centerSubLayer.setVisibility(true);
        }
        float ax = centerSubLayer.getPositionX();
        float ay = centerSubLayer.getPositionY();
        // position = sin(2π·(t mod 2)/2), from -1 to 1: at t = 0.5 s it is 1, so with spread 180
        // the main layer sits at anchor +90, left at -90, right at +180 and far left at -180; at t
        // = 1.5 s every offset flips sign.
        float position = cycle.getInterpolation(timeSeconds % period / period);

        // While active the main layer and near-left copy drop to 45%, and the two outer copies are
        // set to 70%.
        videoLayer.setRGBAPercent(0.45f);
        leftSubLayer.setRGBAPercent(0.45f);
        rightSubLayer.setRGBAPercent(0.7f);
        farLeftSubLayer.setRGBAPercent(0.7f);

        videoLayer.setPosition(ax + spread * position / 2, ay);
        leftSubLayer.setPosition(ax - spread * position / 2, ay);
        rightSubLayer.setPosition(ax + spread * position, ay);
        farLeftSubLayer.setPosition(ax - spread * position, ay);
    }
}
