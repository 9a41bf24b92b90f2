/*
 * Cuts a time range out of a video with the VideoOneDo2 editor, scaling it to fit maxSize and
 * re-encoding at a bitrate derived from the output pixel count. prepare must run first and
 * succeed, because it creates the editor and stores the outputPath that cut and its listeners
 * read. cut attaches error, completion and progress listeners to the editor and then starts it.
 * Error and completion both release the editor before calling the callback, so each prepared
 * editor serves one cut.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseApplication;
import com.syrira.common.utils.util.FileUtils2;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoOneDo2;

import java.io.File;

public class LanSongVideoCutter implements VideoCutter {
    VideoOneDo2 editor;
    /**
     * Longest allowed side in pixels; a larger video is scaled so its longer side lands on this
     * value before rounding to a multiple of four.
     */
    float maxSize = 1920f;
    String outputPath;

    public LanSongVideoCutter() {
    }

    public LanSongVideoCutter(float maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void cut(final MovieGeneratorProgressCallback progressCallback) {
        editor.setOnVideoOneDoErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int i) {
                release();
                if (progressCallback != null)
                    progressCallback.onFail(-1);
            }
        });
        editor.setOnVideoOneDoCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String s) {
                release();
                // The editor hands back its own result path s; that file is copied to outputPath
                // after release, and onFinish reports the copy with progress 1.
                FileUtils2.copy(s, outputPath);
                if (progressCallback != null)
                    progressCallback.onFinish(new File(outputPath), 1);
            }
        });
        editor.setOnVideoOneDoProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long l, int i) {
                if (progressCallback != null)
                    progressCallback.onProgress(i / 100f);
            }
        });
        editor.start();
    }

    @Override
    public boolean prepare(VideoTrimmerView.VideoCutInfo cutInfo, String outputPath) {
        MediaInfo mediaInfo = new MediaInfo(cutInfo.getInputFile());
        if (!mediaInfo.prepare())
            return false;
        // Only yuv420p or yuvj420p input is accepted, or h264 when no pixel format is reported;
        // anything else returns false before an editor is created.
        boolean bitRateMatch = "yuv420p".equals(mediaInfo.vPixelFmt) || "yuvj420p".equals(mediaInfo.vPixelFmt) || (mediaInfo.vPixelFmt == null && "h264".equals(mediaInfo.vCodecName));
        if (!bitRateMatch) {
            // unsupported pixel format
            return false;
        }
        try {
            this.outputPath = outputPath;
            editor = new VideoOneDo2(BaseApplication.getInstance(), cutInfo.getInputFile());

            int outWidth, outHeight;
            // Scale by the larger side ratio so both sides fit: 3840x2160 with maxSize 1920 gives
            // scale max(1.125, 2) = 2 and 1920x1080. A rotation whose remainder mod 180 is 90,
            // such as 90 or 270, swaps the sides to 1080x1920 so they follow the rotated frame.
            if (mediaInfo.vHeight > maxSize || mediaInfo.vWidth > maxSize) {
                float scale = Math.max(mediaInfo.vHeight / maxSize, mediaInfo.vWidth / maxSize);
                outHeight = (int) (mediaInfo.vHeight / scale);
                outWidth = (int) (mediaInfo.vWidth / scale);
                if (mediaInfo.vRotateAngle % 180 == 90) {
                    outHeight = (int) (mediaInfo.vWidth / scale);
                    outWidth = (int) (mediaInfo.vHeight / scale);
                }
            } else {
                outHeight = mediaInfo.vHeight;
                outWidth = mediaInfo.vWidth;
                if (mediaInfo.vRotateAngle % 180 == 90) {
                    outHeight = mediaInfo.vWidth;
                    outWidth = mediaInfo.vHeight;
                }
            }
            // A side that is not a multiple of four is rounded up to the next one, e.g. 1078
            // becomes 1080; exact multiples are left alone.
            if (outWidth % 4 != 0)
                outWidth = outWidth / 4 * 4 + 4;
            if (outHeight % 4 != 0)
                outHeight = outHeight / 4 * 4 + 4;
            // The configured multiplier times the output pixel count, e.g. 4 × 1080 × 1920 =
            // 8,294,400; a non-numeric setting throws into the catch below.
            int bitrate = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * (outHeight * outWidth);
            editor.setEncoderBitRate(bitrate);
            editor.setScaleSize(outWidth, outHeight);
            // Cut bounds are converted from milliseconds to microseconds.
            editor.setCutDuration(cutInfo.getStartMs() * 1000L, cutInfo.getEndMs() * 1000L);
            editor.setEditModeVideo();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Releases the editor, detaches its three listeners and drops the reference; a second call
     * does nothing because editor is then null.
     */
    public void release() {
        if (editor != null) {
            editor.release();
            editor.setOnVideoOneDoErrorListener(null);
            editor.setOnVideoOneDoCompletedListener(null);
            editor.setOnVideoOneDoProgressListener(null);
            editor = null;
        }
    }
}
