package com.syriRa.VCore.activity.edit.crop_picture.stroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap helpers of the cut-out preview: a view drawn to a bitmap, a cut-out with soft
 * ("dissolved") edges, and a bitmap scaled to fit a box.
 */
public final class StrokeBitmapUtil {

    private StrokeBitmapUtil() {
    }

    /** The view as drawn now, at its own size. */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A copy whose edges fade out: the alpha is blurred over `level` pixels and multiplied into
     * the original alpha, so only the border of the cut-out softens. Level 0 gives a plain copy.
     */
    public static Bitmap dissolveEdge(Bitmap source, int level) {
        if (source == null) {
            return null;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int radius = Math.max(0, level);
        if (radius == 0) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] alpha = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            alpha[i] = pixels[i] >>> 24;
        }
        int[] blurred = boxBlur(boxBlur(alpha, w, h, radius, true), w, h, radius, false);
        for (int i = 0; i < pixels.length; i++) {
            int a = alpha[i] * blurred[i] / 255;
            pixels[i] = (a << 24) | (pixels[i] & 0x00FFFFFF);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** One pass of a box blur, along rows (horizontal) or columns; outside counts as transparent. */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int sum = 0;
            for (int k = 0; k <= Math.min(r, len - 1); k++) {
                sum += in[index(line, k, w, horizontal)];
            }
            for (int k = 0; k < len; k++) {
                out[index(line, k, w, horizontal)] = sum / window;
                int add = k + r + 1;
                int drop = k - r;
                if (add < len) {
                    sum += in[index(line, add, w, horizontal)];
                }
                if (drop >= 0) {
                    sum -= in[index(line, drop, w, horizontal)];
                }
            }
        }
        return out;
    }

    private static int index(int line, int k, int w, boolean horizontal) {
        return horizontal ? line * w + k : k * w + line;
    }

    /** Scaled, keeping its proportions, to fit inside maxWidth x maxHeight. */
    public static Bitmap scaleToFit(Bitmap source, int maxWidth, int maxHeight) {
        if (source == null || maxWidth <= 0 || maxHeight <= 0) {
            return source;
        }
        float scale = Math.min(maxWidth / (float) source.getWidth(), maxHeight / (float) source.getHeight());
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, w, h, true);
    }
}
