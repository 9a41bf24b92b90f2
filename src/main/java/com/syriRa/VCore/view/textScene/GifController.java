/*
 * Supplies a GIF as the centre content of a StandardController. It animates the GIF with Movie on
 * API 23 and above and draws a still Bitmap when Movie is unavailable or fails to decode. The
 * constructor decodes the file once and records the real size, which getRealWidth and
 * getRealHeight expose and setDefCenterContentRect uses as the default content rectangle.
 * initScale can shrink the item to fit the screen. saveInfo adds type 2 and the file path to the
 * parent's record, and release recycles the fallback bitmap.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;

public class GifController extends StandardController implements ImageControllerProfileReader {
    private long movieStart = 0;

    private boolean isSupportMovie() {
        return Build.VERSION.SDK_INT >= 23;
    }

    private Movie movie;
    private int picRealWidth;
    private int picRealHeight;
    private Bitmap bitmap;
    private final String filePath;

    public GifController(Context context, String file) {
        super(context);
        filePath = file;
        if (isSupportMovie()) {
            movie = Movie.decodeFile(file);
            if (movie != null) {
                picRealWidth = movie.width();
                picRealHeight = movie.height();
            }
        }
        // The fallback also runs on API 23 and above when Movie.decodeFile returns null; if both
        // decoders fail, the size stays 0x0.
        if (movie == null) {
            bitmap = BitmapFactory.decodeFile(file);
            if (bitmap != null) {
                picRealWidth = bitmap.getWidth();
                picRealHeight = bitmap.getHeight();
            }
        }
        getAnimateParam().setSupportMove(true);
    }

    @Override
    public void drawCenterContent(Canvas canvas, Rect rect, Paint paint) {
        // The Movie is drawn at its own size, centred on the inherited mHelpBoxRect, and rect and
        // paint are not used; only the bitmap path stretches the image into rect.
        if (isSupportMovie() && movie != null) {
            long t = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = t;
            }
            if (movie != null) {
                int duration = movie.duration();
                if (duration > 0) {
                    // As in the bitmap controller, elapsed uptime modulo the duration picks the
                    // frame, so frames advance only when this is redrawn.
                    int time = (int) ((t - movieStart) % duration);
                    movie.setTime(time);
                    movie.draw(canvas, mHelpBoxRect.centerX() - picRealWidth / 2,
                            mHelpBoxRect.centerY() - picRealHeight / 2);
                } else {
                    movie.setTime(0);
                    movie.draw(canvas, mHelpBoxRect.centerX() - picRealWidth / 2,
                            mHelpBoxRect.centerY() - picRealHeight / 2);
                }
            }
        } else {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            }
        }
    }

    @Override
    public int getRealHeight() {
        return picRealHeight;
    }

    @Override
    public int getRealWidth() {
        return picRealWidth;
    }

    /**
     * Shrinks only when the image exceeds 80% of the screen on either side, then fits it to 80%.
     * For example, 2000x1000 on a 1000x2000 screen gives max(2, 0.5) > 0.8, so the scale becomes
     * min(0.5, 2) * 0.8 = 0.4. A fallback bitmap is scaled the same way.
     */
    public void initScale(int screenWidth, int screenHeight) {
        if ((isSupportMovie() && movie != null)
                || bitmap != null) {
            float maxScale = Math.max(picRealWidth / (float)screenWidth, picRealHeight / (float) screenHeight);
            if (maxScale > 0.8f) {
                setScale(Math.min((float)screenWidth / (float) picRealWidth, (float)screenHeight / (float) picRealHeight) * 0.8f);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Only the fallback bitmap is recycled; afterwards that path draws nothing because bitmap
        // is null.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void setDefCenterContentRect(Canvas canvas, Rect rect) {
        // The default rectangle is the real size with its top-left corner at the origin.
        rect.set(0, 0, picRealWidth, picRealHeight);
    }

    @Override
    public TextControllerInfo saveInfo() {
        TextControllerInfo info = super.saveInfo();
        info.setControllerType(2);
        info.setBitmapPath(filePath);
        return info;
    }
}
