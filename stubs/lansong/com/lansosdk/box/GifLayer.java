package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer showing a gif file. */
public class GifLayer extends Layer {
    final String path;

    GifLayer(int padWidth, int padHeight, String path) {
        super(padWidth, padHeight, null, DrawPadUpdateMode.AUTO_FLUSH);
        this.path = path;
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, bounds);
        setLayerSize(bounds.outWidth, bounds.outHeight);
    }
}
