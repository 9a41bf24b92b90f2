/*
 * Renders GIF frames from a Movie supplied by Time3dManager into one reusable ARGB bitmap, and
 * caches per-time PNG snapshots on disk. getBitmap wraps the requested time by the movie duration,
 * optionally rotates about the bitmap centre, and draws onto the shared bitmap, so each call
 * overwrites the previous frame. getPathInGif maps a time to a snapshot file. It matches earlier
 * snapshots within 33 ms and otherwise saves a new one drawn on white. setRotateDegree drops the
 * bitmap and the in-memory snapshot list when the angle changes, and release hands the movie back
 * to the manager.
 */
package com.valtara.time3d.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;

import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.render.GifImageDecoder;

import java.util.ArrayList;
import java.util.List;

public class GifBmpProvider {
    /**
     * Reads the same file and is used here to report the frame count.
     */
    GifImageDecoder gifDecoder;
    Movie movie;
    Paint paintGif;
    String gifPath;
    int duration;

    /**
     * timeMillsList and picList are parallel: timeMillsList[i] is the wrapped time whose snapshot
     * path is picList[i].
     */
    List<Integer> timeMillsList;// 已缓存截图的时间点
    List<String> picList;// 已缓存截图的路径
    int lastTimeMills;

    int picRealWidth = 2, picRealHeight = 2;
    int rotateDegree = 0;

    public GifBmpProvider(String gifPath) {
        this.gifPath = gifPath;
        movie = Time3dManager.getInstance().getMovie(gifPath);
        paintGif = new Paint();
        gifDecoder = new GifImageDecoder();

        // Sizes are clamped to at least 2 px. Without a movie the provider keeps 2x2, duration
        // 0 and frame count 0, and draws nothing but the background.
        if (movie != null) {
            gifDecoder.read(gifPath);
            picRealWidth = movie.width() <= 2 ? 2 : movie.width();
            picRealHeight = movie.height() <= 2 ? 2 : movie.height();
            duration = this.movie.duration();
        }
        timeMillsList = new ArrayList<>();
        picList = new ArrayList<>();
    }

    public Bitmap getBitmap(int timeMills) {
        return getBitmap(timeMills, false);
    }

    public int getFrameCount() {
        return gifDecoder.getFrameCount();
    }

    public String getGifPath() {
        return gifPath;
    }

    public Movie getMovie() {
        return movie;
    }

    public String getPathInGif(int timeMills) {
        // 判断当前时间戳,是否命中该gif可用截图缓存
        int save1Time = 0;
        if (duration > 0) {
            // Wraps the request into one loop of the GIF. For example, with a duration of 1000 and
            // a timeMills of 2450, save1Time becomes 450. A zero duration keeps 0.
            save1Time = timeMills % duration;
        }
        int index = -1;
        for (int i = 0, len = timeMillsList.size(); i < len; i++) {
            // 允许1帧的出入
            int ms = timeMillsList.get(i);
            // Allows 33 ms, about one frame at 30 fps, and takes the first match. With 450 cached,
            // a request at 470 hits it, while 490 misses and is stored as a new entry.
            if (Math.abs(save1Time - ms) < 33) {
                index = i;
                break;
            }
        }

        String resp;
        if (index != -1) {
            resp = picList.get(index);
        } else {
            // 生成新的PICTURE
            String temp = AppContext.getApp().getExternalCacheDir().getAbsolutePath() + "/picCache/" + FileUtils2.getFileNameNoExtension(gifPath) + "_" + Integer.toHexString(String.valueOf(gifPath).hashCode()) + "_" + rotateDegree + "_" + save1Time + ".png";
            // A PNG already on disk for this GIF path, rotation and wrapped time is reused without
            // rendering, so snapshots outlive this provider. New ones are drawn on white.
            if (!FileUtils2.isFileExists(temp)) {
                // Passes the unwrapped time, since getBitmap does its own wrapping. The saved
                // bitmap is the shared fixBmp.
                Bitmap bitmap = getBitmap(timeMills, true);
                ImageUtils.save(bitmap, temp, Bitmap.CompressFormat.PNG);
            }
            timeMillsList.add(save1Time);
            picList.add(resp = temp);
        }
        return resp;
    }

    public void release() {
        Time3dManager.getInstance().clearMovie(gifPath);
        // fixBmp is the same object getBitmap returned to callers, so any bitmap they still hold
        // is recycled too.
        if (fixBmp != null) {
            fixBmp.recycle();
        }
    }

    public void setRotateDegree(int rotateDegree) {
        // A new angle changes the bitmap's shape and the snapshot names, so the bitmap and both
        // cache lists are cleared together.
        if (this.rotateDegree != rotateDegree) {
            fixBmp = null;
            timeMillsList.clear();
            picList.clear();
        }
        this.rotateDegree = rotateDegree;
    }

    Bitmap fixBmp;

    public Bitmap getBitmap(int timeMills, boolean needWhiteBg) {
        // Allocates lazily and again after recycling. Otherwise the bitmap is cleared to
        // transparent so the previous frame cannot show through.
        if (fixBmp == null || fixBmp.isRecycled()) {
            if (rotateDegree != 0) {
                // Any nonzero angle allocates height by width, which fits a quarter turn. A
                // 300x200 GIF gets a 200x300 bitmap.
                fixBmp = Bitmap.createBitmap(picRealHeight, picRealWidth, Bitmap.Config.ARGB_8888);
            } else {
                fixBmp = Bitmap.createBitmap(picRealWidth, picRealHeight, Bitmap.Config.ARGB_8888);
            }
        } else {
            fixBmp.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(fixBmp);
        if (needWhiteBg) {
            canvas.drawColor(Color.WHITE);
        }
        if (movie != null) {
            if (rotateDegree == 0) {
                if (duration > 0) {
                    movie.setTime(timeMills % duration);
                    movie.draw(canvas, 0, 0, paintGif);
                } else {
                    // Without a positive duration, frame time 0 is drawn.
                    movie.setTime(0);
                    movie.draw(canvas, 0, 0, paintGif);
                }
            } else {
                canvas.save();
                // Rotates about the bitmap centre, then draws the movie centred on it. For a
                // 200x300 canvas and a 300x200 movie, the offset is x = 100 - 150 = -50 and y =
                // 150 - 100 = 50, so after a 90 degree turn the frame fills the canvas.
                canvas.rotate(rotateDegree, canvas.getWidth() / 2, canvas.getHeight() / 2);
                if (duration > 0) {
                    int save1Time = timeMills % duration;
                    movie.setTime(save1Time);
                    movie.draw(canvas, canvas.getWidth() / 2 - (picRealWidth / 2), canvas.getHeight() / 2 - (picRealHeight / 2), paintGif);
                } else {
                    movie.setTime(0);
                    movie.draw(canvas, canvas.getWidth() / 2 - (picRealWidth / 2), canvas.getHeight() / 2 - (picRealHeight / 2), paintGif);
                }
                // Restores the unrotated canvas state that was saved before drawing.
                canvas.restore();
            }
        }
        lastTimeMills = timeMills;
        return fixBmp;
    }
}
