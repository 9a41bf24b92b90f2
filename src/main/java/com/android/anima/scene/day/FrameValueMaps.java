/*
 * Bundles two maps from integer keys to floats. The getters return the live maps, so every caller
 * reads and fills the same instances.
 */
package com.android.anima.scene.day;

import java.util.HashMap;

public class FrameValueMaps {
    private HashMap<Integer, Float> frameValues = new HashMap<>();
    private HashMap<Integer, Float> frameScales = new HashMap<>();

    public HashMap<Integer, Float> getFrameValues() {
        return frameValues;
    }

    public HashMap<Integer, Float> getFrameScales() {
        return frameScales;
    }
}
