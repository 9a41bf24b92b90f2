package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.box.OnAERenderCompletedListener;
import com.lansosdk.box.OnAERenderErrorListener;
import com.lansosdk.box.OnAERenderProgressListener;

import java.util.ArrayList;
import java.util.List;

import ae.composition.model.AeComposition;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the other AE export (over a background video, with an MV). The run goes
 * through the first composition's length and reports progress and the end (with the output path)
 * as the SDK does; no picture is drawn and no file is written.
 */
public class AERenderExecute {
    private final List<AeComposition> compositions = new ArrayList<>();
    private final ExportRun run = new ExportRun();
    private String bgVideoPath;
    private String mvColorPath;
    private String mvMaskPath;
    private OnAERenderProgressListener progressListener;
    private OnAERenderCompletedListener completedListener;
    private OnAERenderErrorListener errorListener;

    public AERenderExecute(Context context) {
    }

    public void addVideoLayer(String path) {
        bgVideoPath = path;
    }

    public void addAeLayer(AeComposition composition) {
        if (composition != null) {
            compositions.add(composition);
        }
    }

    public void addMVLayer(String colorPath, String maskPath) {
        mvColorPath = colorPath;
        mvMaskPath = maskPath;
    }

    public void setOnAERenderProgressListener(OnAERenderProgressListener listener) {
        progressListener = listener;
    }

    public void setOnAERenderCompletedListener(OnAERenderCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnAERenderErrorListener(OnAERenderErrorListener listener) {
        errorListener = listener;
    }

    /** false when no composition was added. */
    public boolean start() {
        final long durationUs = compositions.isEmpty() ? 0 : compositions.get(0).getDurationUs();
        if (durationUs <= 0) {
            return false;
        }
        final String dstPath = LanSongFileUtil.createMp4FileInBox();
        return run.start(durationUs, 25, new ExportRun.Steps() {
            @Override
            public void onFrame(long timeUs, int percent) {
            }

            @Override
            public void onProgress(long timeUs, int percent) {
                if (progressListener != null) {
                    progressListener.onProgress(timeUs, percent);
                }
            }

            @Override
            public void onEnd() {
                if (completedListener != null) {
                    completedListener.onCompleted(dstPath);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                if (errorListener != null) {
                    errorListener.onError(String.valueOf(error));
                }
            }
        });
    }
}
