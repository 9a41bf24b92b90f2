/*
 * Composes content onto a copy of a bitmap in the background. doInBackground takes the image
 * matrix of the activity's mainImage, inverts it and passes the inverse to drawOnCanvas, so
 * subclasses can map view-space content onto the bitmap's own pixel grid; onPostExecute then hands
 * the result to onResultReady on the UI thread.
 */
package com.syriRa.VCore.activity.edit.d2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.syriRa.VCore.activity.edit.PhotoTextSceneActivity;
import com.syriRa.VCore.view.textScene.util.Matrix3;

/**
 * 处理图片show view
 */

public abstract class BitmapRenderTask extends AsyncTask<Bitmap, Void, Bitmap> {

    private final PhotoTextSceneActivity activity2;

    public BitmapRenderTask(PhotoTextSceneActivity activity2) {
        this.activity2 = activity2;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        Matrix  currentBgImageMatrix = this.activity2.mainImage.getImageMatrix();
        // Only the first argument is used; it is copied as mutable ARGB_8888 so the Canvas can
        // draw into it.
        Bitmap  bitmap2              = Bitmap.createBitmap(bitmaps[0]).copy(Bitmap.Config.ARGB_8888, true);
        Canvas  canvas               = new Canvas(bitmap2);
        float[] values               = new float[9];
        currentBgImageMatrix.getValues(values);

        //把矩阵活动逆转，这样就能设置到原图中
        Matrix3 matrix3 = new Matrix3(values);
        // Inverting maps view coordinates back to bitmap coordinates; an image shown at 2x scale
        // yields a 0.5 scale here.
        Matrix3 iMatrix = matrix3.inverseMatrix();

        Matrix matrix = new Matrix();
        matrix.setValues(iMatrix.getValues());

        drawOnCanvas(canvas, matrix);


        return bitmap2;
    }

    @Override
    protected void onCancelled(Bitmap result) {
        super.onCancelled(result);

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        //生成完成回调
        onResultReady(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        if (this.activity2.isFinishing()) {
            return;
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();


    }


    /**
     * 子类确定如何在Canvas上绘图
     */

    public abstract void drawOnCanvas(Canvas canvas, Matrix matrix);

    /**
     * Receives the finished bitmap on the UI thread.
     */
    public abstract void onResultReady(Bitmap bitmap);

}
