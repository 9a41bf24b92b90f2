/*
 * Draws two semi-transparent copies of frames from the tracker's frame history, one shifted left
 * and one right by 20% of the canvas width. With the history capped at 25 frames, the left copy
 * shows frame 11 once 12 frames are held, and the right copy shows frame 0 only once the history
 * is full. Each copy fades in from alpha 0 to 200 over 0.3 seconds, counted from the time it first
 * appeared.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.syriRa.VCore.activity.edit.core.TimeLogger;

import java.util.List;

public class DualGhostRenderer {


    PixelRegionTracker animSource;
    RectF bounds;
    DanceLifeClip clip;

    Paint paint;

    /**
     * -1 means the copy has not been drawn yet. Each start is set once, on the copy's first
     * appearance, and drives its fade-in.
     */
    float firstStart = -1.0f;
    float secondStart = -1.0f;

    public DualGhostRenderer(PixelRegionTracker animSource, RectF bounds, DanceLifeClip clip) {
        this.animSource = animSource;
        this.bounds = bounds;
        this.clip = clip;

        clip.getBean();

        paint = new Paint();

    }


    public void draw(Canvas canvas, float time) {


        if (!clip.isActiveAt(time)) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }


        // The cap is set again on every draw, before frames are read.
        animSource.setMaxFrames(25);

        List<Bitmap> bitmapList = animSource.getFrames();

        int size = bitmapList.size();

        if (size > 0) {

            TimeLogger.startTiming();

            // With integer division, 25 / 2 - 1 = 11.
            int firstIndex = animSource.getMaxFrames() / 2 - 1;
            Bitmap firstBitmap = null;
            if (firstIndex < size) {
                firstBitmap = bitmapList.get(firstIndex);
                if (firstStart == -1) {
                    firstStart = time;
                }
            }

            Bitmap secondBitmap = null;

            // The right copy appears only when the history holds exactly the maximum number of
            // frames.
            if (animSource.getMaxFrames() == size) {
                secondBitmap = bitmapList.get(0);
                if (secondStart == -1) {
                    secondStart = time;
                }
            }

            int pw = bitmapList.get(0).getWidth();

            // Maps the frame width onto the bounds width; height uses the same factor.
            float scale = bounds.width() / pw;


            if (firstBitmap != null && !firstBitmap.isRecycled()) {
                // The frame is copied into a fresh ARGB bitmap, drawn, then recycled right after.
                Bitmap bitmap = Bitmap.createBitmap(bitmapList.get(0).getWidth(), bitmapList.get(0).getHeight(), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(bitmap);
                tempCanvas.drawBitmap(firstBitmap, 0, 0, null);

                canvas.save();

                // Translating before scaling keeps the shift in canvas pixels.
                canvas.translate(-canvas.getWidth() * 0.2f, 0);
                canvas.scale(scale, scale);


                if (time > firstStart + 0.3f) {
                    paint.setAlpha(200);
                } else {
                    // Example: firstStart 2.0 and time 2.15 give 200 × 0.15 / 0.3 = 100.
                    paint.setAlpha((int) (200 * (time - firstStart) / 0.3f));
                }

                canvas.drawBitmap(bitmap, 0, 0, paint);

                canvas.restore();
                bitmap.recycle();
            }

            if (secondBitmap != null && !secondBitmap.isRecycled()) {
                Bitmap bitmap = Bitmap.createBitmap(bitmapList.get(0).getWidth(), bitmapList.get(0).getHeight(), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(bitmap);
                tempCanvas.drawBitmap(secondBitmap, 0, 0, null);

                canvas.save();
                canvas.translate(canvas.getWidth() * 0.2f, 0);
                canvas.scale(scale, scale);
                if (time > secondStart + 0.3f) {
                    paint.setAlpha(200);
                } else {
                    // Same fade as the left copy, counted from secondStart.
                    paint.setAlpha((int) (200 * (time - secondStart) / 0.3f));
                }

                canvas.drawBitmap(bitmap, 0, 0, paint);

                canvas.restore();
                bitmap.recycle();
            }


            TimeLogger.stopTimingAndLog("delay two");
        }
    }
}
