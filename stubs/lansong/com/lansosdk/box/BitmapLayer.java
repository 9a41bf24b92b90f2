package com.lansosdk.box;

import android.graphics.Bitmap;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer showing a picture, which can be switched,
 * from startUs to endUs of the pad's time. The layer takes its own copy of the picture it is made with, as the SDK takes
 * the picture in when the layer is added: the app may recycle its bitmap after.
 */
public class BitmapLayer extends Layer {
    Bitmap bitmap;
    final long startUs;
    final long endUs;

    BitmapLayer(int padWidth, int padHeight, Bitmap bitmap) {
        this(padWidth, padHeight, bitmap, 0, Long.MAX_VALUE);
    }

    BitmapLayer(int padWidth, int padHeight, Bitmap bitmap, long startUs, long endUs) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.bitmap = bitmap == null ? null
                : bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
        this.startUs = startUs;
        this.endUs = endUs;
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
