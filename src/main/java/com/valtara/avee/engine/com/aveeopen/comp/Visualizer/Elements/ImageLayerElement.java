package com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.valtara.avee.engine.com.aveeopen.PlayerCore;
import com.valtara.avee.engine.com.aveeopen.comp.AlbumArt.ImageClass;

/**
 * The chosen picture (ImageClass.imagePath). As "Image" it fills the canvas and, through its
 * "sampleProvider" slot ("Spectrum" or "Waveform"), reads the audio levels that the elements
 * below it draw; as "ImageDisc" it shows the picture as a disc of "radius" units at the origin.
 */
public class ImageLayerElement extends Element {
    private static String loadedPath;
    private static Bitmap loaded;

    private final boolean disc;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageLayerElement(boolean disc) {
        super(disc ? "ImageDisc" : "Image");
        this.disc = disc;
        if (disc) {
            values.putPropertyFloat("radius", 0.4f);
        } else {
            putSlot("sampleProvider", new SampleProvider("Spectrum"));
        }
    }

    @Override
    protected Element createSlotElement(String slot, String type) {
        if ("sampleProvider".equals(slot) && ("Spectrum".equals(type) || "Waveform".equals(type))) {
            return new SampleProvider(type);
        }
        return null;
    }

    @Override
    protected void onRender(Canvas canvas, Frame frame) {
        if (!disc) {
            ((SampleProvider) getSlot("sampleProvider")).sample(frame);
        }
        Bitmap bitmap = picture();
        if (bitmap == null) {
            return;
        }
        if (disc) {
            float r = values.getPropertyFloat("radius", 0f) * frame.unit;
            Path circle = new Path();
            circle.addCircle(0, 0, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circle);
            canvas.drawBitmap(bitmap, centerCrop(bitmap, 2 * r, 2 * r), new RectF(-r, -r, r, r), paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(bitmap, centerCrop(bitmap, frame.width, frame.height),
                    new RectF(0, 0, frame.width, frame.height), paint);
        }
    }

    /** The middle part of the bitmap with the proportions of w x h. */
    private static Rect centerCrop(Bitmap bitmap, float w, float h) {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return new Rect(0, 0, bw, bh);
        }
        if (bw * h > bh * w) {
            int cw = Math.round(bh * w / h);
            return new Rect((bw - cw) / 2, 0, (bw + cw) / 2, bh);
        }
        int ch = Math.round(bw * h / w);
        return new Rect(0, (bh - ch) / 2, bw, (bh + ch) / 2);
    }

    /** The picture at ImageClass.imagePath, decoded once per path at most about 1080 px wide. */
    private static synchronized Bitmap picture() {
        String path = ImageClass.imagePath;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!path.equals(loadedPath)) {
            loadedPath = path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= 1080) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            loaded = BitmapFactory.decodeFile(path, options);
        }
        return loaded;
    }

    /**
     * Turns what the player hears into the frame's levels: the loudness of frequency bands
     * ("Spectrum") or the swing of the wave ("Waveform"). A level falls back slowly ("falloff").
     */
    public static class SampleProvider extends Element {
        private byte[] bytes = new byte[0];

        public SampleProvider(String type) {
            super(type);
            values.putPropertyFloat("falloff", 0.85f);
        }

        void sample(Frame frame) {
            PlayerCore core = PlayerCore.getInstance();
            int size = core.getCaptureSize();
            if (bytes.length != size) {
                bytes = new byte[size];
            }
            boolean waveform = "Waveform".equals(getTypeName());
            boolean read = size > 0 && (waveform ? core.getWaveForm(bytes) : core.getFft(bytes));
            float falloff = values.getPropertyFloat("falloff", 0f);
            float[] levels = frame.levels;
            int n = levels.length;
            for (int i = 0; i < n; i++) {
                float level = !read ? 0f : waveform ? waveLevel(i, n) : bandLevel(i, n);
                levels[i] = Math.max(level, levels[i] * falloff);
            }
            float bass = 0;
            for (int i = 0; i < 6; i++) {
                bass += levels[i];
            }
            frame.bass = bass / 6;
        }

        /** Peak of band i of n; the bands are spaced logarithmically over the FFT bins. */
        private float bandLevel(int i, int n) {
            int bins = bytes.length / 2;
            int lo = Math.max(1, (int) Math.pow(bins, (double) i / n));
            int hi = Math.max(lo + 1, (int) Math.pow(bins, (double) (i + 1) / n));
            float peak = 0;
            for (int k = lo; k < hi && k < bins; k++) {
                float magnitude = (float) Math.hypot(bytes[2 * k], bytes[2 * k + 1]);
                peak = Math.max(peak, magnitude);
            }
            return Math.min(1f, (float) Math.log10(1 + peak) / 2.2f);
        }

        /** Largest swing of the 8-bit wave (128 is silence) within part i of n. */
        private float waveLevel(int i, int n) {
            int from = bytes.length * i / n, to = Math.max(from + 1, bytes.length * (i + 1) / n);
            float peak = 0;
            for (int k = from; k < to && k < bytes.length; k++) {
                peak = Math.max(peak, Math.abs((bytes[k] & 0xFF) - 128) / 128f);
            }
            return peak;
        }
    }
}
