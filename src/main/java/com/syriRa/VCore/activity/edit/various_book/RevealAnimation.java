/*
 * Reveals a layer progressively: hidden before the start time, then the fourth visible-rect bound
 * grows from 0 to 1 between start and end, and stays at 1 afterwards.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.view.View;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

public class RevealAnimation extends Animation {
    private final long startTime;
    private final long endTime;

    public RevealAnimation(float start, float end){
        // Seconds become microseconds, the unit of now: 1.5 gives 1,500,000.
        this.startTime = (long) (start * 1000000);
        this.endTime = (long) (end * 1000000);
    }
    @Override
    public void run(Layer layer, long now) {
        if(now >= startTime){
            layer.setVisibility(View.VISIBLE);
            // The window reaches one 25 fps frame (40,000 µs) past the end, so the last frame is
            // still interpolated.
            if(now <= endTime + (1000000/25))
                layer.setVisibleRect(0, 1, 0, (now - startTime)/(float)(endTime - startTime));
            else
                layer.setVisibleRect(0, 1, 0, 1);
        }else{
            layer.setVisibility(View.INVISIBLE);
        }


    }
}
