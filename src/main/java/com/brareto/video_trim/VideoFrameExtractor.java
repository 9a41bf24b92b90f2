/*
 * Extracts evenly spaced thumbnail frames from a video between two times and hands each one to a
 * listener on a background thread. It first loads a probe thumbnail only to learn the source size,
 * then halves that size until it fits a pixel budget. It then schedules a task on the RxJava I/O
 * scheduler that reads each frame through MediaMetadataRetriever. If anything in that task throws,
 * it releases the retriever and produces every frame again through ThumbnailLoader.loadFrame.
 * Static fields hold layout sizes and flags shared by all calls.
 */
package com.brareto.video_trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.FileUtils2;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 视频缩略图提取器
 */
public class VideoFrameExtractor {


    /**
     * Default duration of 3 seconds, expressed in milliseconds.
     */
    public static long defaultDurationMs = 3*1000;
    public static int frameCount = 60;
    public static int columnCount = 8;
    /**
     * 最大剪辑时间
     */
    public static long maxDurationMs = 60*1000;


    /**
     * Computed once at class load, together with margin and contentWidth, which are derived from
     * it.
     */
    private static final int screenWidth = AppInfoUtils.getScreenWidth();
    /**
     * 左右间距
     */
    public static int margin = DensityUtil.dpToPx(35);
    /**
     * 内容宽度
     */
    public static int contentWidth = screenWidth - 2 * margin;

    static {
        DensityUtil.dpToPx(50);
    }


    /**
     * 执行序列
     */
    private static final ArrayList<String> taskIds = new ArrayList<>();


    /**
     * Checked by the extraction loop after each frame is fetched. The first loop that sees it true
     * stops and resets it to false.
     */
    private static boolean cancelled = false;

    /**
     * 是否加载完成
     */
    public static boolean ready = true;


    /**
     * Frames arrive as onItemClick(frame, index), with index running from 0 to frameCount-1. These
     * calls run on an I/O thread, so UI work in the listener must be posted to the main thread.
     * The frameCount parameter shadows the static field of the same name.
     */
    public static void extractFrames(Context context, Uri uri, int frameCount, long startTimeMs, long endTimeMs, final OnItemClickListener2<Bitmap, Integer> onItemClickListener) {
        String path = FileUtils2.getPathFromUri(context,uri);

        // The probe thumbnail is used only for its width and height and is recycled below. If both
        // loads return null, a default size of 136x240 is used instead.
        Bitmap bitmap = ThumbnailLoader.load(path);
        if (bitmap == null)
        {
            bitmap = ThumbnailLoader.loadScaled(path, 0.1f);
        }
        // 计算缩放比例
        int sourceWidth = bitmap != null ? bitmap.getWidth() : 136;
        int sourceHeight = bitmap != null ? bitmap.getHeight() : 240;
        int targetW = sourceWidth;
        int targetH = sourceHeight;
        // Halves both sides until the area is at most 480*68 = 32,640 pixels, which keeps the
        // aspect ratio apart from integer rounding. For example, a 1080x1920 probe goes to
        // 540x960, then 270x480, then 135x240 = 32,400 and stops. The 136x240 default is exactly
        // 32,640, so it is kept unchanged.
        while (targetW * targetH > 480 * 68) {
            targetW = targetW / 2;
            targetH = targetH / 2;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        final String taskId = String.valueOf(System.currentTimeMillis());
        taskIds.add(taskId);
        // The lambda can only capture effectively final locals, so the loop results are copied
        // here.
        int finalTargetW = targetW;
        int finalTargetH = targetH;
        Runnable runnable = () -> {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(context,uri);
                // 计算每一帧的时间间隔
                long interval = (endTimeMs - startTimeMs) / (frameCount - 1);
                // 提取每一帧的缩略图
                Bitmap frameBitmap = null;
                // Integer division of the span by frameCount-1 puts the first frame at startTimeMs
                // and the last at or just before endTimeMs. For example, 0 to 3000 ms with 60
                // frames gives 50 ms steps, so the last frame is at 2950 ms.
                for (long i = 0; i < frameCount; i++) {
                    long timeMs = startTimeMs + i * interval;
                    Bitmap frame;
                    if (Build.VERSION.SDK_INT >= 27) {
                        // The retriever takes microseconds, hence the *1000. It asks for the sync
                        // frame closest to the time, then falls back to the one at or before it.
                        // On this branch a frame that is still null is delivered as null.
                        frame = retriever.getScaledFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, finalTargetW, finalTargetH);
                        if (frame == null)
                        {
                            frame = retriever.getScaledFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC, finalTargetW, finalTargetH);
                        }
                    } else {
                        frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame == null)
                        {
                            frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                        }
                        if (frame != null) {
                            try {
                                // Only this branch stores the scaled frame in frameBitmap, so a
                                // later missing frame repeats it. If scaling throws, the unscaled
                                // frame is delivered instead.
                                frame = frameBitmap = Bitmap.createScaledBitmap(frame, finalTargetW, finalTargetH, false);
                            } catch (Throwable e)
                            {
                                e.printStackTrace();
                            }
                        } else {
                            // 取不到帧时沿用上一帧
                            frame = frameBitmap;
                        }
                    }
                    // Because this check comes after the fetch, a cancel drops the frame just read
                    // without delivering it.
                    if (cancelled) {
                        cancelled = false;
                        break;
                    }
                    onItemClickListener.onItemClick(frame, (int) i);
                }
                // The retriever is released here when the loop finishes without throwing, and in
                // the catch block otherwise.
                retriever.release();
            } catch (Throwable error) {
                // Release runs inside its own try so that a second failure cannot stop the
                // fallback below.
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Throwable ignored) {
                    }
                }
                // 计算每一帧的时间间隔
                long interval = (endTimeMs - startTimeMs) / (frameCount - 1);
                // The fallback passes seconds, so 2950 ms becomes 2.95f. It starts again at index
                // 0, which means indices delivered before the failure are delivered again.
                for (long i = 0; i < frameCount; i++) {
                    Bitmap frame = ThumbnailLoader.loadFrame(path, (startTimeMs + i * interval) / 1000f, finalTargetW, finalTargetH);
                    if (frame != null) {
                        onItemClickListener.onItemClick(frame, (int) i);
                    } else {
                        // If the frame at the computed time cannot be loaded, the frame at 0.1 s
                        // is used; that load may also return null.
                        frame = ThumbnailLoader.loadFrame(path, 1f/10, finalTargetW, finalTargetH);
                        onItemClickListener.onItemClick(frame, (int) i);
                    }
                }
            }
        };

        // scheduleDirect returns at once, so extractFrames does not wait for any frame.
        Schedulers.io().scheduleDirect(runnable);
    }


}
