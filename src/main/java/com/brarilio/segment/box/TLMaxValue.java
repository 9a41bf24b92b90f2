package com.brarilio.segment.box;

public class TLMaxValue {

    /**
     * the max asset count that concat
     */
    public static int maxConcatAsset() {
        return 20;
    }

    /**
     * 支持叠加的最大图层数.
     */
    public static int maxLayerEffectCount() {
        return 20;
    }

    /**
     * 支持最大的分辨率的视频.
     */
    public static int maxVideoEffect720P() {
        // 921600 is 1280 x 720, the pixel count of a 720p frame.
        return 921600;
    }

    /**
     * the max duration(unit: us) Video Effect
     */
    public static long maxVideoEffectDuration() {
        // 5,000,000 µs is 5 s.
        return 5000000L;
    }
}
