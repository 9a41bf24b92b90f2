/*
 * start feeds each time step of the cut span, or of the whole duration, to the DrawPad and at the
 * end copies the source file to a new mp4 in the box. Unlike the SDK, the bit rate, edit mode, gif
 * position and audio layers never reach the output, and every failure reports code -1.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: one video re-made with extra layers, sound, size or edit-friendly
 * encoding. Nothing is re-encoded: the output is a copy of the source video (without the extra
 * layers), written when the run through the frames ends.
 */
public class VideoOneDo2 {
    public final MediaInfo mediaInfo;
    private final String srcPath;
    private final DrawPad drawPad;
    private final AudioPad audioPad = new AudioPad();
    private final ExportRun run = new ExportRun();
    private boolean editMode;
    private long cutDurationUs;
    private int encoderBitRate;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKErrorListener errorListener;

    public VideoOneDo2(Context context, String srcPath) throws Exception {
        mediaInfo = new MediaInfo(srcPath);
        if (!mediaInfo.prepare() || !mediaInfo.isHaveVideo()) {
            throw new Exception("VideoOneDo2 input video error: " + srcPath);
        }
        this.srcPath = srcPath;
        drawPad = new DrawPad(mediaInfo.getWidth(), mediaInfo.getHeight());
    }

    public void setEditModeVideo() {
        editMode = true;
    }

    public void setEncoderBitRate(int bitRate) {
        encoderBitRate = bitRate;
    }

    /**
     * This stub ignores both arguments, so the copy keeps the source's size, unlike the SDK, which
     * sets the output size.
     */
    public void setScaleSize(int width, int height) {
    }

    /** The part of the source to keep, in µs. This stand-in runs over that span but copies the whole source. */
    public void setCutDuration(long startUs, long endUs) {
        cutDurationUs = Math.max(0, endUs - startUs);
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return drawPad.addBitmapLayer(bitmap);
    }

    public GifLayer addGifLayer(String path, LSOLayerPosition position) {
        return drawPad.addGifLayer(path);
    }

    public AudioLayer addAudioLayer(String path, boolean loop) {
        AudioLayer layer = audioPad.addAudioLayer(path, 0);
        layer.setLooping(loop);
        return layer;
    }

    public void setOnVideoOneDoProgressListener(OnLanSongSDKProgressListener listener) {
        progressListener = listener;
    }

    public void setOnVideoOneDoCompletedListener(OnLanSongSDKCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnVideoOneDoErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    public boolean start() {
        final String dstPath = LanSongFileUtil.createMp4FileInBox();
        return run.start(cutDurationUs > 0 ? cutDurationUs : mediaInfo.getDurationUs(), 25, new ExportRun.Steps() {
            @Override
            public void onFrame(long timeUs, int percent) {
                drawPad.runFrame(timeUs);
            }

            @Override
            public void onProgress(long timeUs, int percent) {
                if (progressListener != null) {
                    progressListener.onLanSongSDKProgress(timeUs, percent);
                }
            }

            @Override
            public void onEnd() {
                try {
                    copy(srcPath, dstPath);
                } catch (IOException e) {
                    onFailed(e);
                    return;
                }
                if (completedListener != null) {
                    completedListener.onLanSongSDKCompleted(dstPath);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                LSOLog.e("VideoOneDo2 error: " + error);
                if (errorListener != null) {
                    errorListener.onLanSongSDKError(-1);
                }
            }
        });
    }

    private static void copy(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    public void release() {
        run.cancel();
        drawPad.removeAllLayers();
    }
}
