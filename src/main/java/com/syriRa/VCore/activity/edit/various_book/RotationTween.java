/*
 * Linearly rotates a layer from startRotation to endRotation between start and start + dur, in
 * microseconds, leaving the layer untouched outside that window plus one 25 fps frame.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

public class RotationTween extends Animation {

    private long startTime;
    private long endTime;
    private float durationSec = 1.0f;
    private float startRotation;
    private float endRotation;

    public RotationTween(long start, long dur, float startRot, float endRot){
        // With dur of 0 or less every field keeps its default, so the tween acts only around time
        // 0, with rotation 0.
        if(dur > 0) {
            this.startTime = start;
            this.endTime = start + dur;
            this.durationSec = dur / 1000000f;
            this.startRotation = startRot;
            this.endRotation = endRot;
        }
    }

    @Override
    public void run(Layer layer, long usec) {
        if(usec < startTime || usec > endTime + (1000000/25))
            return;
        if(layer != null){
            if(showLayerOnRun){
                layer.setVisibility(View.VISIBLE);
            }

            // Example: start 1,000,000, dur 2,000,000, 0 to 90 degrees; at usec 2,000,000 the
            // fraction is 1.0 / 2.0 = 0.5, giving 45.
            layer.setRotate(startRotation + (endRotation - startRotation) * ((usec - startTime)/ 1000000f / durationSec));
        }

    }
}
