package com.lansosdk.box;

import android.graphics.Bitmap;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer showing a picture, which can be switched. */
public class BitmapLayer extends Layer {
    Bitmap bitmap;

    BitmapLayer(int padWidth, int padHeight, Bitmap bitmap) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.bitmap = bitmap;
        if (bitmap != null) {
            setLayerSize(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /** recycle: the previous picture is recycled. */
    public void switchBitmap(Bitmap newBitmap, boolean recycle) {
        if (recycle && bitmap != null && bitmap != newBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = newBitmap;
    }
}
