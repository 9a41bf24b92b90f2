package f.d.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.JsonReader;

import com.lansosdk.LanSongAe.LSOAeComposition;

import f.d.b.r.g_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk; its AE classes under f.d.b), which renders nothing: an AE (Lottie) composition as a drawable. A frame shows the background
 * picture and, at their asset size, the pictures put into the image layers active at that frame;
 * the shapes, masks and motion of the composition are not drawn.
 */
public class s extends Drawable {
    private final String jsonPath;
    private LSOAeComposition composition = new LSOAeComposition();
    private final Map<String, Bitmap> images = new HashMap<>();
    private Bitmap background;
    private int frame;

    public s(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    /** The composition of the json file. */
    public static s b(String jsonPath) throws IOException {
        s drawable = new s(jsonPath);
        try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(jsonPath), "UTF-8"))) {
            drawable.i(g_2.b(reader));
        }
        return drawable;
    }

    /** Sets the composition. */
    public void i(LSOAeComposition composition) {
        this.composition = composition;
    }

    /** The width. */
    public int C() {
        return composition.width;
    }

    /** The height. */
    public int B() {
        return composition.height;
    }

    /** The frame rate. */
    public float E() {
        return composition.frameRate;
    }

    /** The frame count. */
    public int w() {
        return Math.round(composition.outFrame - composition.inFrame);
    }

    /** The length in milliseconds. */
    public long x() {
        return composition.frameRate > 0 ? Math.round(w() * 1000 / composition.frameRate) : 0;
    }

    /** A frame's length in microseconds. */
    public long D() {
        return composition.frameRate > 0 ? Math.round(1000000 / composition.frameRate) : 0;
    }

    /** The layers. */
    public ArrayList<d_2> c() {
        return composition.layers;
    }

    /** Puts a picture into the image asset with this id. */
    public void o(String id, Bitmap bitmap) {
        images.put(id, bitmap);
    }

    /** Sets the background picture. */
    public void h(Bitmap bitmap) {
        background = bitmap;
    }

    /** The frame to draw, counted from the composition's first frame. */
    public void n(int frame) {
        this.frame = frame;
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }
        float at = composition.inFrame + frame;
        for (d_2 layer : composition.layers) {
            Bitmap bitmap = layer.refId == null ? null : images.get(layer.refId);
            int[] size = layer.refId == null ? null : composition.imageSizes.get(layer.refId);
            if (bitmap != null && size != null && at >= layer.inFrame && at < layer.g) {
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
