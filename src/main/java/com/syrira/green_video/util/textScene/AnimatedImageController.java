/*
 * Shows an image file as a scene element. On API 23 and above it plays the file as an animation
 * through android.graphics.Movie; otherwise, or when Movie cannot decode the file, it shows a
 * still Bitmap. The constructor picks one decoder and records the image's native size, which
 * measureContent reports and drawContent uses to center animated frames on boxRect. Each frame is
 * chosen from elapsed uptime, so the element animates only while its host keeps redrawing. getInfo
 * tags the saved record with type 2 and the source path.
 */
package com.syrira.green_video.util.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;

public class AnimatedImageController extends TextSceneBase{

    private Bitmap bitmap;

    private int imageWidth;
    private int imageHeight;
    private String imagePath;
    private Movie movie;

    private long startTimeMillis = 0;

    public AnimatedImageController(Context context, String filePath) {
        super(context);
        imagePath = filePath;
        if (supportsMovie()) {
            movie = Movie.decodeFile(filePath);
            if (movie != null) {
                imageWidth = movie.width();
                imageHeight = movie.height();
            }
        }

        // This runs when the API is below 23 or when Movie decoding returned null. If this decode
        // also fails, the size stays 0 by 0 and nothing is drawn.
        if (movie == null) {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
            }
        }
    }

    private boolean supportsMovie() {
        return Build.VERSION.SDK_INT >= 23;
    }

    @Override
    public void drawContent(Canvas canvas, Rect clipRect, Paint clipPaint) {
        if (supportsMovie() && movie != null) {
            // Frame time comes from the time since boot and is anchored at the first draw.
            // A value of 0 means not started.
            long now = SystemClock.uptimeMillis();
            if (startTimeMillis == 0) {
                startTimeMillis = now;
            }
            if (movie != null) {
                int dur = movie.duration();
                int relTime = 0;
                if (dur > 0) {
                    // Elapsed time wraps at the duration, so the animation loops. For example,
                    // with dur 1000 and 2350 ms since the first draw, frame time 350 is shown.
                    relTime = (int)((now - startTimeMillis) % dur);
                    movie.setTime(relTime);
                    // Frames are drawn at native size with their center on boxRect's center. They
                    // are not stretched into clipRect the way the still bitmap is.
                    movie.draw(canvas, boxRect.centerX() - imageWidth / 2, boxRect.centerY() - imageHeight / 2);
                }else{
                    // A duration of 0, as reported for a single-frame file, always shows the first
                    // frame.
                    movie.setTime(0);
                    movie.draw(canvas, boxRect.centerX() - imageWidth / 2, boxRect.centerY() - imageHeight / 2);
                }
            }
        } else {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, clipRect, clipPaint);
            }
        }
    }

    @Override
    public void measureContent(Canvas canvas, Rect outClipRect) {
        // This is the native pixel size of whichever decoder succeeded, or 0 by 0 when neither
        // produced an image.
        outClipRect.set(0, 0, imageWidth, imageHeight);
    }


    /** 当缩放比大于0.8时，按0.8调整，适合屏幕 */
    public void fitToSize(int fitWidth, int fitHeight) {
        if ((supportsMovie() && movie != null) || bitmap != null) {
            // Ratios above 0.8 mean the image fills more than 80% of the target on some side. For
            // example, 1000×500 into 800×800 gives ratios 1.25 and 0.625, and the factor is
            // min(0.8, 1.6)×0.8 = 0.64.
            float scaleHor = imageWidth / (float)fitWidth;
            float scaleVer = imageHeight / (float)fitHeight;
            if (Math.max(scaleHor, scaleVer) > 0.8f) {
                float scale = Math.min(fitWidth / (float)imageWidth, fitHeight / (float)imageHeight);
                this.setRotation(scale * 0.8f);
            }
        }
    }

    @Override
    public TextControllerInfo getInfo() {
        TextControllerInfo res = super.getInfo();
        res.setControllerType(2);
        res.setBitmapPath(imagePath);
        return res;
    }
}
