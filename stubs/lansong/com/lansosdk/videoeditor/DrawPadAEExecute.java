package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;

import java.util.ArrayList;
import java.util.List;

import ae.composition.model.AeComposition;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the export of AE compositions (over an optional background video, with
 * an MV) into an output file. The run goes through the first composition's length and reports
 * progress and the end as the SDK does; no picture is drawn and no file is written.
 */
public class DrawPadAEExecute {
    private final List<AeComposition> compositions = new ArrayList<>();
    private final ExportRun run = new ExportRun();
    private DrawPad drawPad = new DrawPad(0, 0);
    private onDrawPadProgressListener progressListener;
    private onDrawPadCompletedListener completedListener;
    private onDrawPadErrorListener errorListener;

    public DrawPadAEExecute(Context context, String dstPath) {
    }

    public DrawPadAEExecute(Context context, String bgVideoPath, String dstPath) {
    }

    public void addAeLayer(AeComposition composition) {
        if (composition != null) {
            if (compositions.isEmpty()) {
                drawPad = new DrawPad(composition.getWidth(), composition.getHeight());
            }
            compositions.add(composition);
        }
    }

    public void addMVLayer(String colorPath, String maskPath) {
        drawPad.addMVLayer(colorPath, maskPath);
    }

    /** The first composition's length in microseconds. */
    public long getDuration() {
        return compositions.isEmpty() ? 0 : compositions.get(0).getDurationUs();
    }

    public void setDrawPadProgressListener(onDrawPadProgressListener listener) {
        progressListener = listener;
    }

    public void setDrawPadCompletedListener(onDrawPadCompletedListener listener) {
        completedListener = listener;
    }

    public void setDrawPadErrorListener(onDrawPadErrorListener listener) {
        errorListener = listener;
    }

    /** false when no composition was added. */
    public boolean start() {
        if (getDuration() <= 0) {
            return false;
        }
        return run.start(getDuration(), 25, new ExportRun.Steps() {
            @Override
            public void onFrame(long timeUs, int percent) {
                drawPad.runFrame(timeUs);
            }

            @Override
            public void onProgress(long timeUs, int percent) {
                if (progressListener != null) {
                    progressListener.onProgress(drawPad, timeUs);
                }
            }

            @Override
            public void onEnd() {
                if (completedListener != null) {
                    completedListener.onCompleted(drawPad);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                if (errorListener != null) {
                    errorListener.onError(drawPad, -1);
                }
            }
        });
    }

    public void cancel() {
        run.cancel();
    }

    public void release() {
        run.cancel();
        drawPad.removeAllLayers();
    }
}
