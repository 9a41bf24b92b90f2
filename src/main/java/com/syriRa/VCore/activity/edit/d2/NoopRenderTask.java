package com.syriRa.VCore.activity.edit.d2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.syriRa.VCore.activity.edit.PhotoTextSceneActivity;

public class NoopRenderTask extends BitmapRenderTask {

    /**
     * Passes the activity on. The base class reads the activity in onPreExecute and doInBackground.
     */
    protected NoopRenderTask(PhotoTextSceneActivity activity2) {
        super(activity2);
    }

    // 不绘制任何内容
    @Override
    public void drawOnCanvas(Canvas canvas, Matrix matrix) {
    }

    @Override
    public void onResultReady(Bitmap bitmap) {
    }
}
