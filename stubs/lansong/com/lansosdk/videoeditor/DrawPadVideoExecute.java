package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.Layer;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a video re-made with layers over it into an output file. The run goes
 * through the source's length frame by frame (running the layers' animations) and reports progress
 * and the end as the SDK does; no picture is drawn and no file is written.
 */
public class DrawPadVideoExecute {
    private final long durationUs;
    private DrawPad drawPad;
    private final ExportRun run = new ExportRun();
    private boolean paused;
    private onDrawPadProgressListener progressListener;
    private onDrawPadCompletedListener completedListener;
    private onDrawPadErrorListener errorListener;

    public DrawPadVideoExecute(Context context, String srcPath, String dstPath) {
        MediaInfo info = new MediaInfo(srcPath);
        durationUs = info.prepare() ? info.getDurationUs() : 0;
        drawPad = new DrawPad(info.getWidth(), info.getHeight());
    }

    public void setDrawPadSize(int width, int height) {
        drawPad = new DrawPad(width, height);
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

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return drawPad.addBitmapLayer(bitmap);
    }

    /** Moves the layer to the index (0: bottom). */
    public void changeLayerPosition(Layer layer, int index) {
        drawPad.moveLayer(layer, index);
    }

    /** The percent of the source's length that a time is. */
    public int convertToPercent(long timeUs) {
        return durationUs > 0 ? (int) (timeUs * 100 / durationUs) : 0;
    }

    /** Layers added while paused are in place before the frames run on. */
    public void pauseRecord() {
        paused = true;
    }

    public void resumeRecord() {
        paused = false;
    }

    /** false (and the error listener hears) when the source cannot be read. */
    public boolean startDrawPad() {
        if (durationUs <= 0) {
            if (errorListener != null) {
                errorListener.onError(drawPad, -1);
            }
            return false;
        }
        return run.start(durationUs, 25, new ExportRun.Steps() {
            @Override
            public void onFrame(long timeUs, int percent) {
                while (paused && run.isRunning()) {
                    Thread.yield();
                }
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

    public void stopDrawPad() {
        run.cancel();
    }
}
