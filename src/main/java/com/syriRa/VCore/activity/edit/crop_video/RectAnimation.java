/*
 * Drives a layer's position and size from one rectangle to another over a time window, scaling
 * both by a fixed factor. On each run call it linearly interpolates the rectangle centers and
 * sizes by the elapsed fraction and writes them to the layer given at construction, or, when none
 * was given, to the layer the caller passes in.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.graphics.RectF;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

public class RectAnimation extends Animation {

    RectF startRect;
    RectF endRect;
    long  startTime;
    long  endTime;
    /**
     * Multiplier applied to the interpolated center and size before they reach the layer; a center
     * x of 100 with scale 2 sets position x 200.
     */
    float scale;
    Layer layer;

    public RectAnimation(Layer layer,RectF startRect, RectF endRect, long startTime, long endTime,float scale) {
        this.layer=layer;
        this.startRect = startRect;
        this.endRect = endRect;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scale=scale;
    }
    public RectAnimation(RectF startRect, RectF endRect, long startTime, long endTime,float scale) {
        this.startRect = startRect;
        this.endRect = endRect;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scale=scale;
    }

    @Override
    public void run(Layer layer, long position) {

        // Active from startTime until 40000 past endTime; in that tail percent is clamped to 1, so
        // the layer is held at endRect.
        if(  position >= startTime && position <= endTime+40000){

            if(this.layer!=null) {

                // Fraction of the window elapsed: with startTime 0, endTime 1000 and position 250
                // it is 0.25, and any position past endTime gives 1.
                float percent = Math.min((position - startTime) * 1.0f / (endTime - startTime), 1f);

                float x = startRect.centerX() + (endRect.centerX() - startRect.centerX()) * percent;
                float y = startRect.centerY() + (endRect.centerY() - startRect.centerY()) * percent;
                this.layer.setPosition(x  * scale, y * scale);

                float    w = startRect.width() + (endRect.width() - startRect.width()) * percent;
                float    h = startRect.height() + (endRect.height() - startRect.height()) * percent;

                this.layer.setScaledValue(w * scale,h * scale);



            }else{

                // Same interpolation as above, applied to the layer passed to run because no layer
                // was stored.
                if(layer!=null){

                    float percent = Math.min((position - startTime) * 1.0f / (endTime - startTime), 1f);

                    float x = startRect.centerX() + (endRect.centerX() - startRect.centerX()) * percent;
                    float y = startRect.centerY() + (endRect.centerY() - startRect.centerY()) * percent;
                    layer.setPosition(x * scale, y * scale);

                    float    w = startRect.width() + (endRect.width() - startRect.width()) * percent;
                    float    h = startRect.height() + (endRect.height() - startRect.height()) * percent;

                    layer.setScaledValue(w * scale,h * scale);


                }

            }

        }
    }

}
