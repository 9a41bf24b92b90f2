package com.chillingvan.canvasgl.androidCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for CanvasGL's IAndroidCanvasHelper (com.chillingvan.canvasgl, not served): lets an
 * android.graphics.Canvas painter draw into a bitmap of the GL view's size, which the GL canvas
 * then draws on top. "SYNC" paints right away; "ASYNC" paints on a worker into a second bitmap and
 * hands out the last finished one, so the GL thread never waits for the painter.
 */
public interface IAndroidCanvasHelper {
    void init(int width, int height);

    void draw(CanvasPainter painter);

    Bitmap getOutputBitmap();

    interface CanvasPainter {
        void draw(Canvas canvas);
    }

    class Factory {
        public static IAndroidCanvasHelper createAndroidCanvasHelper(String mode) {
            return new Helper("ASYNC".equals(mode));
        }
    }

    class Helper implements IAndroidCanvasHelper {
        private final boolean async;
        private final ExecutorService worker;
        private Bitmap front;
        private Bitmap back;
        private boolean painting;

        Helper(boolean async) {
            this.async = async;
            this.worker = async ? Executors.newSingleThreadExecutor() : null;
        }

        @Override
        public synchronized void init(int width, int height) {
            if (width <= 0 || height <= 0) {
                return;
            }
            front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            back = async ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        }

        @Override
        public void draw(CanvasPainter painter) {
            if (!async) {
                Bitmap target;
                synchronized (this) {
                    target = front;
                }
                paint(target, painter);
                return;
            }
            Bitmap target;
            synchronized (this) {
                if (painting || back == null) {
                    return;
                }
                painting = true;
                target = back;
            }
            worker.execute(() -> {
                paint(target, painter);
                synchronized (Helper.this) {
                    if (back == target) {
                        back = front;
                        front = target;
                    }
                    painting = false;
                }
            });
        }

        private static void paint(Bitmap target, CanvasPainter painter) {
            if (target == null) {
                return;
            }
            Canvas canvas = new Canvas(target);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            painter.draw(canvas);
        }

        @Override
        public synchronized Bitmap getOutputBitmap() {
            return front;
        }
    }
}
