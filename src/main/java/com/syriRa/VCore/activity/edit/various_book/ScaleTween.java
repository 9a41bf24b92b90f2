/*
 * Linearly interpolates a layer's scaled value from (sx, sy) to (ex, ey) over a microsecond window
 * and ignores frames outside it, allowing one extra 25 fps frame after the end.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

public class ScaleTween extends Animation {

    private long startTime;
    private long endTime;
    private float durationSec = 1.0f;
    float endScaleX;
    float endScaleY;
    float startScaleX;
    float startScaleY;

    public ScaleTween(long start,  long duration, float sx, float sy, float ex, float ey){
        // A non-positive duration leaves every field at its default, so no real tween is
        // configured.
        if(duration > 0) {
            this.startTime = start;
            this.endTime = start + duration;
            this.durationSec = duration / 1000000f;
            this.startScaleX = sx;
            this.startScaleY = sy;
            this.endScaleX = ex;
            this.endScaleY = ey;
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

            // Fraction of the duration elapsed: with a duration of 1,000,000 and 250,000 µs
            // elapsed it is 0.25, so sx 1 to ex 2 gives scaleX 1.25.
            float scaleTime = ((usec - startTime)/ 1000000f / durationSec);
            float scaleX = startScaleX + (endScaleX - startScaleX) * scaleTime;
            float scaleY = startScaleY + (endScaleY - startScaleY) * scaleTime;
            layer.setScaledValue(scaleX, scaleY);
        }

    }
}
