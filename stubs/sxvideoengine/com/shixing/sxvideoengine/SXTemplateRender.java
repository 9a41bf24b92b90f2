package com.shixing.sxvideoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpegJob;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: renders a template with its sounds into an output file. On a thread
 * of its own it writes the template's picture (SXTemplate.draw, on black, no animation), held for the
 * template's length at its frame rate, as an H.264 MP4 without sound (the sounds are not mixed) with
 * the served ffmpeg program (the mobile-ffmpeg stand-in's FFmpegJob), and reports its start,
 * progress and end to the listener on the main thread as the engine does.
 */
public class SXTemplateRender {
    private final SXTemplate template;
    private final String outputPath;
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private SXRenderListener listener;
    private boolean addDefaultMusic = true;
    private boolean musicFitVideoDuration = true;
    private float bitrateFactor = 1f;

    public SXTemplateRender(SXTemplate template, String musicPath, String outputPath) {
        this.template = template;
        this.outputPath = outputPath;
    }

    public void addAudioTrack(AudioTrack track) {
        audioTracks.add(track);
    }

    public void setAddDefaultMusic(boolean add) {
        addDefaultMusic = add;
    }

    public void setMusicFitVideoDuration(boolean fit) {
        musicFitVideoDuration = fit;
    }

    public void setBitrateFactor(float factor) {
        bitrateFactor = factor;
    }

    public void setRenderListener(SXRenderListener listener) {
        this.listener = listener;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(main, 0, null);
                String error;
                try {
                    Bitmap picture = Bitmap.createBitmap(Math.max(2, template.width & ~1), Math.max(2, template.height & ~1), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(picture);
                    canvas.drawColor(Color.BLACK);
                    template.draw(canvas);
                    error = new FFmpegJob().writeHeld(picture, Math.round(template.getDuration() * 1e6),
                            Math.max(1, Math.round(template.fps)), outputPath);
                    picture.recycle();
                    if (error == null) {
                        post(main, 1, 100);
                    }
                } catch (RuntimeException e) {
                    error = String.valueOf(e);
                }
                post(main, 2, error);
            }
        }, "SXTemplateRender").start();
    }

    /** Tells the listener on the main thread: 0 the start, 1 the progress, 2 the end (with the error, if any). */
    private void post(Handler main, final int what, final Object value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (what == 0) {
                    listener.onStart();
                } else if (what == 1) {
                    listener.onUpdate((Integer) value);
                } else {
                    listener.onFinish(value == null, value == null ? outputPath : (String) value);
                }
            }
        });
    }
}
