package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.arthenica.mobileffmpeg.FFmpegJob;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;

import java.util.ArrayList;
import java.util.List;

import ae.composition.model.AeComposition;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the export of AE compositions (over an optional background video, with
 * an MV) into an output file. The run goes through the first composition's length and reports
 * progress and the end as the SDK does; at the first frame it draws the pictures put into the
 * compositions on black (no AE animation, no background video or MV) and writes them, held for that
 * length, as an H.264 MP4 with the served ffmpeg program (the mobile-ffmpeg stand-in's FFmpegJob);
 * an export whose file can't be written fails.
 */
public class DrawPadAEExecute {
    private final List<AeComposition> compositions = new ArrayList<>();
    private final ExportRun run = new ExportRun();
    private DrawPad drawPad = new DrawPad(0, 0);
    private onDrawPadProgressListener progressListener;
    private onDrawPadCompletedListener completedListener;
    private onDrawPadErrorListener errorListener;
    private final String dstPath;
    private FFmpegJob job;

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

    /** false when no composition was added or it runs already. */
    public boolean start() {
        if (getDuration() <= 0 || run.isRunning()) {
            return false;
        }
        final FFmpegJob video = job = new FFmpegJob();
        return run.start(getDuration(), 25, new ExportRun.Steps() {
            @Override
            public void onFrame(long timeUs, int percent) {
                drawPad.runFrame(timeUs);
                if (timeUs == 0) {
                    Bitmap picture = Bitmap.createBitmap(compositions.get(0).getWidth() & ~1, compositions.get(0).getHeight() & ~1, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(picture);
                    canvas.drawColor(Color.BLACK);
                    for (AeComposition composition : compositions) {
                        composition.draw(canvas);
                    }
                    String error = video.writeHeld(picture, getDuration(), 25, dstPath);
                    picture.recycle();
                    if (error != null) {
                        throw new IllegalStateException("the export's video is not written: " + error);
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
                if (completedListener != null) {
                    completedListener.onCompleted(drawPad);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                LSOLog.e("export error: " + error);
                if (errorListener != null) {
                    errorListener.onError(drawPad, -1);
                }
            }
        });
    }

    public void cancel() {
        run.cancel();
        if (job != null) {
            job.cancel();
        }
    }

    public void release() {
        cancel();
        drawPad.removeAllLayers();
    }
}
