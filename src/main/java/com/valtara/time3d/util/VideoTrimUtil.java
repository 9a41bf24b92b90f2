/*
 * Reads video metadata and extracts frames with Android's MediaMetadataRetriever. getVideoInfo
 * fills a VideoInfo with rotation, size and duration in seconds. getThumbBmps samples evenly
 * spaced frames on an AsyncTask, scales them to fit a box, and streams the growing list to a
 * listener on the UI thread. The two getVideoThumbnail methods return a single preview frame, with
 * v1 falling back to v2. Each method that opens a retriever releases it on both success and
 * failure.
 */
package com.valtara.time3d.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoTrimUtil {
    /**
     * analyze the video info
     */
    public static boolean getVideoInfo(VideoInfo videoInfo) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoInfo.sourcePath);
            String rotateStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String wStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String hStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing metadata key yields null, which parseInt rejects, so the method returns
            // false; any fields parsed before the failure stay set.
            videoInfo.rotation = Integer.parseInt(rotateStr);
            videoInfo.width = Integer.parseInt(wStr);
            videoInfo.height = Integer.parseInt(hStr);
            // Duration arrives in milliseconds, so "12500" becomes 12.5 seconds.
            videoInfo.durationS = Integer.parseInt(duration) / 1000.0f;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                retr.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A successful read still counts as failure when either dimension is zero or negative.
        return videoInfo.width > 0 && videoInfo.height > 0;
    }


    public static AsyncTask getThumbBmps(final Context context, final VideoElement videoElement, final int thumb_height, final int thumb_width, final int thumbToatlCount, final IThumbExecuteListener listener) {
        AsyncTask<Void, List<Bitmap>, Void> thumbTask = new AsyncTask<Void, List<Bitmap>, Void>() {


            public boolean isCancelTask;

            public void setCancelTask(boolean cancelTask) {
                isCancelTask = cancelTask;
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // zoom is the smaller of the two scale factors, so the whole frame fits inside the
                // thumbnail box. For example, a 1920×1080 video into 100×100 compares 100/1080 ≈
                // 0.093 with 100/1920 ≈ 0.052, so 0.052 is used and thumbnails come out about
                // 100×56.
                float zoom;
                {
                    //计算 尺寸
                    if ((float) thumb_height / videoElement.height > (float) thumb_width / videoElement.width) {
                        zoom = (float) thumb_width / videoElement.width;
                    } else {
                        zoom = (float) thumb_height / videoElement.height;
                    }

                }
                List<Bitmap> thumbBmps = new ArrayList<>();

                MediaMetadataRetriever retriever = null;
                try {

                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, Uri.parse(videoElement.sourcePath));
                    // Dividing by count − 1 puts the first sample at 0 and the last at the end: 10
                    // s with 11 thumbnails gives 1000 ms steps, from 0 to 10000 ms.
                    long singleTimeMills = (long) (videoElement.durationS * 1000 / (thumbToatlCount - 1));

                    Bitmap bitmap;
                    Bitmap thumbBmpTemp = null;
                    for (long i = 0; i < thumbToatlCount; i++) {
                        // getFrameAtTime takes microseconds, hence the extra × 1000; CLOSEST_SYNC
                        // picks the key frame nearest the sample time.
                        bitmap = retriever.getFrameAtTime(i * singleTimeMills * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                        if (bitmap == null) {
                            //当前帧取不到的时候，取前一帧

                            bitmap = retriever.getFrameAtTime(i * singleTimeMills * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                        }
                        try {
                            if (bitmap != null) {
                                // thumbBmpTemp carries over between iterations, so when both
                                // lookups return null the previous thumbnail is added again. Once
                                // the first readable frame appears, every sample adds one entry.
                                thumbBmpTemp = ImageUtils.scale(bitmap, zoom, zoom, true);
                            }
                            if (thumbBmpTemp != null) {
                                thumbBmps.add(thumbBmpTemp);
                            }
                            // A copy of the list so far is published each time, so the
                            // listener sees every thumbnail so far while this thread adds more.
                            publishProgress(new ArrayList<>(thumbBmps));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        // The flag is read after each frame, so a cancel takes effect once the
                        // current frame is published; it is cleared on the way out.
                        if (isCancelTask) {
                            isCancelTask = false;
                            break;
                        }
                    }
                    retriever.release();

                } catch (Throwable throwable) {
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(List<Bitmap>... values) {
                super.onProgressUpdate(values);
                // Runs on the UI thread, and values[0] is the single snapshot passed to
                // publishProgress.
                if (listener != null) {
                    listener.onRefresh(values[0]);
                }
            }
        };
        return thumbTask.execute();
    }

    public interface IThumbExecuteListener {
        void onRefresh(List<Bitmap> thumbBmps);
    }

    /**
     * v1，根据视频文件名生成视频的第一帧作为预览图片
     */
    public static Bitmap getVideoThumbnail_v1(String videoPath) {

        // MICRO_KIND requests a small thumbnail; a null result, such as for an unreadable file,
        // falls through to v2.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
        if (bitmap == null) {
            bitmap = getVideoThumbnail_v2(videoPath);
        }
        return bitmap;
    }

    /**
     * v2 根据视频文件名生成视频的第一帧作为预览图片
     */
    public static Bitmap getVideoThumbnail_v2(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(filePath);
            // With no time argument the retriever chooses the frame itself; any failure leaves
            // bitmap null, which is returned.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }


}
