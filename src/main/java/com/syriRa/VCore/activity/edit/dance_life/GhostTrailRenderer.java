/*
 * Blends up to 14 frames from the tracker's history into one offscreen bitmap, then draws it
 * scaled to the bounds width as a faint trail. Later list entries get higher alpha, 60 − (size −
 * i) × 3: with 14 frames, entry 0 gets 18 and entry 13 gets 57.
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

public class GhostTrailRenderer {


    PixelRegionTracker animSource;
    RectF bounds;
    DanceLifeClip clip;

    Paint paint;

    public GhostTrailRenderer(PixelRegionTracker animSource, RectF bounds, DanceLifeClip clip) {
        this.animSource = animSource;
        this.bounds = bounds;
        this.clip = clip;

        clip.getBean();

        paint = new Paint();
        // Replaced for each frame inside the draw loop.
        paint.setAlpha(50);

    }


    public void draw(Canvas canvas, float time) {


        if (!clip.isActiveAt(time)) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        // The cap is set again on every draw, before frames are read.
        animSource.setMaxFrames(14);

        List<Bitmap> bitmapList = animSource.getFrames();

        int size = bitmapList.size();

        if (size > 0) {

            TimeLogger.startTiming();

            int pw = bitmapList.get(0).getWidth();

            float scale = bounds.width() / pw;

            canvas.save();

            canvas.scale(scale, scale);


            // The frames blend with each other in this bitmap, which then goes to the canvas in
            // one draw and is recycled right after.
            Bitmap bitmap = Bitmap.createBitmap(bitmapList.get(0).getWidth(), bitmapList.get(0).getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);

            for (int i = 0; i < size; i++) {
                Bitmap bitmap1 = bitmapList.get(i);
                paint.setAlpha(60 - (size - i) * 3);
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    tempCanvas.drawBitmap(bitmap1, 0, 0, paint);
                }
            }

            canvas.drawBitmap(bitmap, 0, 0, null);

            canvas.restore();

            bitmap.recycle();
            TimeLogger.stopTimingAndLog("draw delay ");
        }
    }
}
