package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ae.composition.model.AeComposition;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the export of AE compositions (over an optional background video, with
 * an MV) into an output file. The run goes through the first composition's length and reports
 * progress and the end as the SDK does; each frame holds the pictures put into the compositions
 * (no AE animation, no background video or MV), written to the output as an H.264 MP4.
 */
public class DrawPadAEExecute {
    private final List<AeComposition> compositions = new ArrayList<>();
    private final ExportRun run = new ExportRun();
    private DrawPad drawPad = new DrawPad(0, 0);
    private onDrawPadProgressListener progressListener;
    private onDrawPadCompletedListener completedListener;
    private onDrawPadErrorListener errorListener;
    private final String dstPath;
    private VideoFile video;

    public DrawPadAEExecute(Context context, String dstPath) {
        this.dstPath = dstPath;
    }

    public DrawPadAEExecute(Context context, String bgVideoPath, String dstPath) {
        this.dstPath = dstPath;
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

    /** false when no composition was added or the output file cannot be made. */
    public boolean start() {
        if (getDuration() <= 0) {
            return false;
        }
        try {
            video = new VideoFile(dstPath, compositions.get(0).getWidth() & ~1, compositions.get(0).getHeight() & ~1, 25);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        return run.start(getDuration(), 25, new ExportRun.Steps() {
            @Override
            public void onFrame(long timeUs, int percent) {
                drawPad.runFrame(timeUs);
                synchronized (video) {
                    if (!video.released) {
                        Canvas canvas = new Canvas(video.frame);
                        canvas.drawColor(Color.BLACK);
                        for (AeComposition composition : compositions) {
                            composition.draw(canvas);
                        }
                        video.frameDrawn(timeUs);
                    }
                }
            }

            @Override
            public void onProgress(long timeUs, int percent) {
                if (progressListener != null) {
                    progressListener.onProgress(drawPad, timeUs);
                }
            }

            @Override
            public void onEnd() {
                video.finish();
                if (completedListener != null) {
                    completedListener.onCompleted(drawPad);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                video.release();
                if (errorListener != null) {
                    errorListener.onError(drawPad, -1);
                }
            }
        });
    }

    public void cancel() {
        run.cancel();
        if (video != null) {
            video.release();
        }
    }

    public void release() {
        cancel();
        drawPad.removeAllLayers();
    }
}
