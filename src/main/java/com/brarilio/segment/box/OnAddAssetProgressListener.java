/*
 * A callback pair that reports progress while assets are added, then the resulting layers and a
 * success flag.
 */
package com.brarilio.segment.box;

import java.util.List;

public interface OnAddAssetProgressListener {
    void onAddAssetCompleted(List<TLAPILayer> resultLayers, boolean isSuccess);
    public void onAddAssetProgress( int current, int total, int percent);
   
}
