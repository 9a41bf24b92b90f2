/*
 * Burns the paint view's stroke bitmap into the background image, then clears the paint view and
 * installs the result as the new background.
 */
package com.syriRa.VCore.activity.edit.d2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.syriRa.VCore.activity.edit.PhotoTextSceneActivity;
import com.syriRa.VCore.view.textScene.CustomPaintView;

public class PaintOverlayTask extends BitmapRenderTask {

    /**
     * Kept here because the base class's field is private.
     */
    private final PhotoTextSceneActivity activity2;
    private final CustomPaintView       paintView;

    public PaintOverlayTask(PhotoTextSceneActivity activity2, CustomPaintView paintView) {
        super(activity2);
        this.activity2 = activity2;
        this.paintView = paintView;
    }


    @Override
    public void drawOnCanvas(Canvas canvas, Matrix matrix) {
        float[] values = new float[9];
        
        matrix.getValues(values);
        // Only translation, truncated to int, and axis scale are taken from the inverse matrix;
        // rotation and skew entries are not applied.
        int     x1     = (int) values[Matrix.MTRANS_X];
        int     x2     = (int) values[Matrix.MTRANS_Y];


        canvas.save();

        canvas.translate(x1, x2);
        canvas.scale(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);

        if (paintView.getPaintBit() != null) {
            canvas.drawBitmap(paintView.getPaintBit(), 0, 0, null);
        }

        // restore undoes the translate and scale so later drawing on this canvas starts
        // untransformed.
        canvas.restore();

    }

    /**
     * 结果
     */
    @Override
    public void onResultReady(Bitmap bitmap) {

        paintView.reset();

        activity2.setBackgroundBitmap(bitmap,true);
    }
}
