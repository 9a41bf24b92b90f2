package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: takes frames out of a video with Android's MediaMetadataRetriever, one a
 * second, and hands each to the progress listener; then the completed listener hears the end
 * (the error listener, when the file cannot be read).
 */
public class ExtractVideoFrame {
    private final String path;
    private onExtractVideoFrameProgressListener progressListener;
    private onExtractVideoFrameCompletedListener completedListener;
    private onExtractVideoFrameErrorListener errorListener;
    private volatile boolean stopped;

    public ExtractVideoFrame(Context context, String path) {
        this.path = path;
    }

    public void setOnExtractProgressListener(onExtractVideoFrameProgressListener listener) {
        progressListener = listener;
    }

    public void setOnExtractCompletedListener(onExtractVideoFrameCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnExtractVideoFrameErrorListener(onExtractVideoFrameErrorListener listener) {
        errorListener = listener;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaProbe probe = new MediaProbe(path);
                if (!probe.prepare()) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onError(ExtractVideoFrame.this);
                            }
                        }
                    });
                    return;
                }
                MediaMetadataRetriever r = new MediaMetadataRetriever();
                try {
                    r.setDataSource(path);
                    for (long t = 0; t < probe.getDurationUs() && !stopped; t += 1000000) {
                        Bitmap frame = r.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null && progressListener != null) {
                            progressListener.onExtractBitmap(frame, t);
                        }
                    }
                } catch (RuntimeException e) {
                    LSOLog.e("extract frames error", e);
                } finally {
                    try {
                        r.release();
                    } catch (Exception ignored) {
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completedListener != null && !stopped) {
                            completedListener.onCompleted(ExtractVideoFrame.this);
                        }
                    }
                });
            }
        }).start();
    }

    public void release() {
        stopped = true;
    }
}
