package com.syrira.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawing board of the paint screen, drawn in software: one picture the size of the
 * whiteboard, painted with the style set last (colour, brush stamp, width, and out type 0 paint,
 * 1 erase, 2 fill). Every stroke and fill is kept, so undo and redo draw the kept ones again.
 * All calls are made on the main thread.
 */
public final class ShaderNative {
    private static Bitmap board;
    private static int color = Color.BLACK;
    private static Bitmap stamp = roundStamp();
    private static boolean rotate;
    private static float width = 10f;
    private static int outType;
    private static final List<Op> done = new ArrayList<>();
    private static final List<Op> undone = new ArrayList<>();
    private static Op current;

    private ShaderNative() {
    }

    public interface ICallBack {
        void voidCallBack();
    }

    /** The colour of what is drawn next, each channel from 0 to 1. */
    public static void glPaintColor(float a, float r, float g, float b) {
        color = Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    /** The brush of what is drawn next; a null texture keeps the stamp in use. */
    public static void glSetPaintTexture(Bitmap texture, boolean rotateStamp, float brushWidth, int type) {
        if (texture != null) {
            stamp = texture;
            rotate = rotateStamp;
        }
        width = Math.max(1f, brushWidth);
        outType = type;
    }

    /** A new empty board of this size; what was drawn before is dropped. */
    public static void glInit(int w, int h) {
        board = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        done.clear();
        undone.clear();
        current = null;
    }

    public static Bitmap glBitmap() {
        return board;
    }

    public static void glTouchDown(float x, float y) {
        if (board == null) {
            return;
        }
        current = new Op(false);
        current.points.add(new float[]{x, y});
        drawSegment(new Canvas(board), current, x, y, x, y);
    }

    public static void glTouchMove(float x, float y) {
        if (current == null) {
            return;
        }
        float[] last = current.points.get(current.points.size() - 1);
        current.points.add(new float[]{x, y});
        drawSegment(new Canvas(board), current, last[0], last[1], x, y);
    }

    public static void glTouchUp(float x, float y) {
        if (current == null) {
            return;
        }
        glTouchMove(x, y);
        done.add(current);
        undone.clear();
        current = null;
    }

    /** Fills the area of one colour around (x, y) with the paint colour. */
    public static void glFill(float x, float y) {
        if (board == null || x < 0 || y < 0 || x >= board.getWidth() || y >= board.getHeight()) {
            return;
        }
        Op op = new Op(true);
        op.points.add(new float[]{x, y});
        fill(op);
        done.add(op);
        undone.clear();
    }

    public static boolean glUndo() {
        if (done.isEmpty()) {
            return false;
        }
        undone.add(done.remove(done.size() - 1));
        redraw();
        return true;
    }

    public static boolean glRedo() {
        if (undone.isEmpty()) {
            return false;
        }
        done.add(undone.remove(undone.size() - 1));
        redraw();
        return true;
    }

    /** Whether the kept strokes hold one of this out type (0 paint, 1 erase, 2 fill). */
    public static boolean glHasOutType(int type) {
        for (Op op : done) {
            if (op.outType == type) {
                return true;
            }
        }
        return false;
    }

    /** Writes the board to path as PNG, then calls back on the main thread. */
    public static void glSave(String path, ICallBack callBack) {
        if (board != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                board.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).post(callBack::voidCallBack);
    }

    private static void redraw() {
        board.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(board);
        for (Op op : done) {
            if (op.fill) {
                fill(op);
                continue;
            }
            float[] prev = op.points.get(0);
            for (float[] p : op.points) {
                drawSegment(canvas, op, prev[0], prev[1], p[0], p[1]);
                prev = p;
            }
        }
    }

    /** Stamps the brush along the segment, a quarter of the width apart. */
    private static void drawSegment(Canvas canvas, Op op, float x0, float y0, float x1, float y1) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (op.outType == 1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            paint.setColorFilter(new PorterDuffColorFilter(op.color | Color.BLACK, PorterDuff.Mode.SRC_IN));
            paint.setAlpha(Color.alpha(op.color));
        }
        float dx = x1 - x0;
        float dy = y1 - y0;
        float length = (float) Math.hypot(dx, dy);
        float step = Math.max(1f, op.width / 4f);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float half = op.width / 2f;
        for (float d = 0; d <= length; d += step) {
            float t = length == 0 ? 0 : d / length;
            float cx = x0 + dx * t;
            float cy = y0 + dy * t;
            canvas.save();
            if (op.rotate) {
                canvas.rotate(angle, cx, cy);
            }
            canvas.drawBitmap(op.stamp, null, new RectF(cx - half, cy - half, cx + half, cy + half), paint);
            canvas.restore();
        }
    }

    /** Scanline flood fill of the pixels that have the colour of the start pixel. */
    private static void fill(Op op) {
        int w = board.getWidth();
        int h = board.getHeight();
        int[] pixels = new int[w * h];
        board.getPixels(pixels, 0, w, 0, 0, w, h);
        int sx = (int) op.points.get(0)[0];
        int sy = (int) op.points.get(0)[1];
        int target = pixels[sy * w + sx];
        if (target == op.color) {
            return;
        }
        ArrayDeque<Integer> stack = new ArrayDeque<>();
        stack.push(sy * w + sx);
        while (!stack.isEmpty()) {
            int at = stack.pop();
            if (pixels[at] != target) {
                continue;
            }
            int y = at / w;
            int x = at % w;
            while (x > 0 && pixels[y * w + x - 1] == target) {
                x--;
            }
            boolean up = false;
            boolean down = false;
            for (; x < w && pixels[y * w + x] == target; x++) {
                pixels[y * w + x] = op.color;
                if (y > 0 && pixels[(y - 1) * w + x] == target) {
                    if (!up) {
                        stack.push((y - 1) * w + x);
                        up = true;
                    }
                } else {
                    up = false;
                }
                if (y < h - 1 && pixels[(y + 1) * w + x] == target) {
                    if (!down) {
                        stack.push((y + 1) * w + x);
                        down = true;
                    }
                } else {
                    down = false;
                }
            }
        }
        board.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static Bitmap roundStamp() {
        Bitmap dot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        new Canvas(dot).drawCircle(32, 32, 32, new Paint(Paint.ANTI_ALIAS_FLAG));
        return dot;
    }

    /** One stroke or fill with the style it was made in. */
    private static final class Op {
        final boolean fill;
        final int color = ShaderNative.color;
        final Bitmap stamp = ShaderNative.stamp;
        final boolean rotate = ShaderNative.rotate;
        final float width = ShaderNative.width;
        final int outType = ShaderNative.outType;
        final List<float[]> points = new ArrayList<>();

        Op(boolean fill) {
            this.fill = fill;
        }
    }
}
