package com.lansosdk.box;

import ae.composition.model.AeComposition;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an AE composition with the layers under and over it: a video, the composition, an MV. */
public class LSOAeCompositionAsset {
    String firstVideoPath;
    AeComposition composition;
    String mvColorPath;
    String mvMaskPath;

    public void addFirstLayer(String videoPath) {
        firstVideoPath = videoPath;
    }

    public void addSecondLayer(AeComposition composition) {
        this.composition = composition;
    }

    public void addThirdLayer(String colorPath, String maskPath) {
        mvColorPath = colorPath;
        mvMaskPath = maskPath;
    }
}
