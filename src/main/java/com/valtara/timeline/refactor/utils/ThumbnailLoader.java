/*
 * A single process-wide instance holds a Meicam icon generator and a timeline frame scale kept
 * between 1 and 100. getInstance creates the instance lazily inside a class lock, with a second
 * null check. setScale changes the scale by a relative amount, and the generator's icon results
 * arrive through onIconReady.
 */
package com.valtara.timeline.refactor.utils;

import android.graphics.Bitmap;

import com.meicam.sdk.NvsIconGenerator;

public class ThumbnailLoader implements NvsIconGenerator.IconCallback {

    /**
     * 缩放值区间[1-100]
     */
    private static final int MIN_SCALE = 1;
    private static final int MAX_SCALE = 100;
    /**
     * 默认的500ms读1帧图片
     */
    private static final long FRAME_INTERVAL_MS = 500;

    private static ThumbnailLoader sInstance;

    private NvsIconGenerator iconGenerator = new NvsIconGenerator();

    /**
     * 初始化缩放值为中间
     */
    private int scale = 50;

    private ThumbnailLoader() {
    }

    public static ThumbnailLoader getInstance() {
        if (sInstance == null) {
            synchronized (ThumbnailLoader.class) {
                if (sInstance == null) {
                    sInstance = new ThumbnailLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取缩略图
     */
    public void getThumbs(String mMediaPath, long startTime, long endTime) {
        long[] timeStamps = new long[(int) ((endTime - startTime) / 1000 / FRAME_INTERVAL_MS)];
    }

    /**
     * 设置时间线上每帧图片的缩放值
     *
     * @param zoom 缩放值
     */
    public void setScale(int zoom) {
        // zoom is added to the current scale rather than replacing it. Starting from 50,
        // setScale(70) is clamped to 100 and setScale(-60) is clamped to 1.
        scale += zoom;
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        } else if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        }
    }

    @Override public void onIconReady(Bitmap bitmap, long l, long l1) {
        //图片获取完毕之后这里会有回调
    }
}
