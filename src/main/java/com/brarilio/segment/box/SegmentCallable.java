/*
 * Runs one segmentation on EngineFactory's worker thread and wraps the native mask, together with
 * the four-int array the native call fills, in a SegmentResult.
 */
package com.brarilio.segment.box;

import android.util.Log;

import com.brarilio.segment.TLibSegment;

import java.util.concurrent.Callable;

final class SegmentCallable implements Callable {
    private EngineFactory engine;
    private float[] pixels;

    SegmentCallable(EngineFactory engine, float[] data) {
        this.engine = engine;
        this.pixels = data;
    }

    @Override
    public final Object call() throws Exception {
        int[] outputSegmentArr = null;
        int[] pixels2 = new int[4];
        outputSegmentArr = TLibSegment.processArrays(pixels, pixels2);
        // A null mask is replaced by zeros of segmentWidth*segmentHeight, so the caller still gets
        // a mask to upload.
        if (outputSegmentArr == null) {
            Log.e("BrariLio", "segment data error. return zero segment");
            outputSegmentArr = new int[engine.segmentWidth * engine.segmentHeight];
        }
        return new SegmentResult(outputSegmentArr, pixels2);

    }

}
