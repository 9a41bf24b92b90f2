package com.syriRa.VCore.activity.edit.d2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class NoopRenderTask extends BitmapRenderTask {

    /**
     * Passes no activity. The base class reads the activity in onPreExecute and doInBackground.
     */
    protected NoopRenderTask() {
        super(null);
    }

    // 不绘制任何内容
    @Override
    public void drawOnCanvas(Canvas canvas, Matrix matrix) {
    }

    @Override
    public void onResultReady(Bitmap bitmap) {
    }
}
