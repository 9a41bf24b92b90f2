package com.lansosdk.LanSongAe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.JsonReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an AE (Lottie) composition as a drawable. A frame shows the background
 * picture and, at their asset size, the pictures put into the image layers active at that frame;
 * the shapes, masks and motion of the composition are not drawn.
 */
public class LSOAeDrawable extends Drawable {
    private final String jsonPath;
    private LSOAeComposition composition = new LSOAeComposition();
    private final Map<String, Bitmap> images = new HashMap<>();
    private Bitmap background;
    private int frame;

    public LSOAeDrawable(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public static LSOAeDrawable fromJsonFile(String jsonPath) throws IOException {
        LSOAeDrawable drawable = new LSOAeDrawable(jsonPath);
        try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(jsonPath), "UTF-8"))) {
            drawable.setComposition(LSOAeCompositionParser.parse(reader));
        }
        return drawable;
    }

    public void setComposition(LSOAeComposition composition) {
        this.composition = composition;
    }

    public int getWidth() {
        return composition.width;
    }

    public int getHeight() {
        return composition.height;
    }

    public float getFrameRate() {
        return composition.frameRate;
    }

    public int getFrameCount() {
        return Math.round(composition.outFrame - composition.inFrame);
    }

    public long getDurationMs() {
        return composition.frameRate > 0 ? Math.round(getFrameCount() * 1000 / composition.frameRate) : 0;
    }

    public long getFrameDurationUs() {
        return composition.frameRate > 0 ? Math.round(1000000 / composition.frameRate) : 0;
    }

    public ArrayList<LSOAeLayer> getLayers() {
        return composition.layers;
    }

    /** Puts a picture into the image asset with this id. */
    public void updateBitmap(String id, Bitmap bitmap) {
        images.put(id, bitmap);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        background = bitmap;
    }

    /** The frame to draw, counted from the composition's first frame. */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }
        float at = composition.inFrame + frame;
        for (LSOAeLayer layer : composition.layers) {
            Bitmap bitmap = layer.refId == null ? null : images.get(layer.refId);
            int[] size = layer.refId == null ? null : composition.imageSizes.get(layer.refId);
            if (bitmap != null && size != null && at >= layer.inFrame && at < layer.outFrame) {
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, size[0], size[1]), null);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
