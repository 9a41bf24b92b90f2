/*
 * Shared trimmer settings and helpers: static limits and strip geometry derived from screen width,
 * time formatting, and background thumbnail extraction. loadThumbnails picks a small frame size
 * from a probe bitmap, then queues a ThumbnailExecutor task. The task samples count evenly spaced
 * frames with MediaMetadataRetriever and hands each frame to the callback with its index. If the
 * retriever throws, every frame is loaded again through BitmapUtils. The static cancelled flag
 * ends a running extraction after its next decoded frame.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.thumbnail.FrameCallback;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.thumbnail.ThumbnailExecutor;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;

import java.util.ArrayList;

public class TrimmerUtils {
    public static long minCutMs = 3000;
    public static int maxCutSeconds = 60;
    public static int thumbCount = 8;
    /**
     * Computed once at class load as 60 × 1000 = 60000; later changes to maxCutSeconds do not
     * update it.
     */
    public static long maxDurationMs = maxCutSeconds * 1000;
    private static final int screenWidth = ScreenUtils2.getScreenWidth();
    public static int sidePadding = DensityUtils.dp2px(35);
    /**
     * Width left for the thumbnail strip after 35dp of padding on each side; ThumbAdapter divides
     * it by thumbCount to get the item width.
     */
    public static int timelineWidth = screenWidth - sidePadding * 2;

    static {
        int thumbWidth = (screenWidth - sidePadding * 2) / thumbCount;
        DensityUtils.dp2px(50);
    }

    private static final ArrayList<String> pendingTaskIds = new ArrayList<>();
    private static boolean cancelled = false;
    public static boolean enabled = true;

    /**
     * Input is in seconds. Below an hour the hour field is fixed at 00, so 125 gives 00:02:05. For
     * 3725, minute is 62, hour 1, minute 2 and second 3725 - 3600 - 120 = 5, giving 01:02:05. At
     * 100 hours or more the result is 99:59:59, and zero or negative input gives 00:00.
     */
    public static String formatTime(long totalSeconds) {
        if (totalSeconds <= 0)
            return "00:00";
        int second = (int) totalSeconds;

        int minute = second / 60;
        int hour = 0;

        String time;
        if (minute < 60) {
            second = second % 60;
            time = "00:" + padTwo(minute) + ":" + padTwo(second);
        } else {
            hour = minute / 60;
            if (hour > 99)
                return "99:59:59";
            minute = minute % 60;
            second = (int) (totalSeconds - hour * 3600 - minute * 60);
            time = padTwo(hour) + ":" + padTwo(minute) + ":" + padTwo(second);
        }
        return time;
    }

    /**
     * Values 0 to 9 get a leading zero; all others, including negatives, print unchanged.
     */
    private static String padTwo(int n) {
        if (n >= 0 && n < 10)
            return "0" + n;
        else
            return n + "";
    }

    /**
     * count must be at least 2, since frames are spaced by (end - start) / (count - 1): start 0,
     * end 7000 and count 8 give frames at 0, 1000, ... 7000 ms. The call returns at once, and
     * frames arrive through callback from the queued task.
     */
    public static void loadThumbnails(Context context, Uri uri, int count, long startTimeMs, long endTimeMs, FrameCallback<Bitmap, Integer> callback) {
        String path = FileUtils2.getPath(context, uri);
        Bitmap bitmap = BitmapUtils.loadEditBitmap(context, path);
        if (bitmap == null)
            bitmap = BitmapUtils.loadEditBitmapScaled(path, 0.1f);
        // Target size starts at 136x240, or the probe bitmap's size, and is halved until the area
        // is at most 136 × 240 = 32640: 1080x1920 becomes 540x960, then 270x480, then 135x240.
        int width = 136;
        int height = 240;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        while (width * height > 136 * 240) {
            width /= 2;
            height /= 2;
        }
        // The probe bitmap only supplied dimensions, so it is recycled before the task is queued.
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        int finalWidth = width;
        int finalHeight = height;
        // The id is the current time in milliseconds and is also recorded in pendingTaskIds.
        String taskId = String.valueOf(System.currentTimeMillis());
        pendingTaskIds.add(taskId);
        ThumbnailExecutor.execute(new ThumbnailExecutor.ThumbnailTask(taskId, 0, "") {
            @Override
            public void run() {
                Bitmap thumb = null;
                Bitmap lastScaled = null;
                MediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(context, uri);
                    long interval = (endTimeMs - startTimeMs) / (count - 1);
                    for (long i = 0; i < count; i++) {
                        long frameTime = startTimeMs + interval * i;
                        if (Build.VERSION.SDK_INT >= 27) {
                            // Retriever times are in microseconds. The closest sync frame is tried
                            // first, then the previous sync frame; on this path thumb can still be
                            // null when it reaches the callback.
                            thumb = mediaMetadataRetriever.getScaledFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, finalWidth, finalHeight);
                            if (thumb == null) {
                                thumb = mediaMetadataRetriever.getScaledFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC, finalWidth, finalHeight);
                            }
                            // A cancel is consumed here: the flag is reset and the loop ends
                            // before this frame is delivered, and the retriever is still released
                            // afterwards.
                            if (cancelled) {
                                cancelled = false;
                                break;
                            }
                            callback.onFrame(thumb, (int) i);
                        } else {
                            // Below API 27 the full frame is decoded and then scaled; if scaling
                            // throws, the unscaled frame is delivered.
                            thumb = mediaMetadataRetriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            if (thumb == null)
                                thumb = mediaMetadataRetriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                            if (thumb != null) {
                                try {
                                    lastScaled = Bitmap.createScaledBitmap(thumb, finalWidth, finalHeight, false);
                                    thumb = lastScaled;
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            } else {
                                // no frame decoded: reuse the last scaled one
                                thumb = lastScaled;
                            }
                            if (cancelled) {
                                cancelled = false;
                                break;
                            }

                            callback.onFrame(thumb, (int) i);
                        }

                    }
                    mediaMetadataRetriever.release();
                } catch (Throwable throwable) {
                    if (mediaMetadataRetriever != null) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Throwable ignored) {
                        }
                    }
                    // After any retriever failure the fallback restarts at index 0, so frames
                    // already delivered are sent again. Each frame time is passed in seconds, and
                    // a null result is retried with the fixed argument 0.1f.
                    long interval = (endTimeMs - startTimeMs) / (count - 1);
                    for (long i = 0; i < count; i++) {
                        long frameTime = startTimeMs + interval * i;
                        Bitmap frameBitmap = BitmapUtils.loadEditBitmapSized(path, frameTime / 1000f, finalWidth, finalHeight);
                        if (frameBitmap != null) {
                            callback.onFrame(frameBitmap, (int) i);
                        } else {
                            frameBitmap = BitmapUtils.loadEditBitmapSized(path, 0.1f, finalWidth, finalHeight);
                            callback.onFrame(frameBitmap, (int) i);
                        }
                    }
                }
            }
        });
    }
}
