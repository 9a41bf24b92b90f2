package com.shixing.sxvideoengine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that renders nothing here: renders a template with its sounds into an output file. The render
 * reports its start, progress and end to the listener on the main thread as the engine does; no
 * picture is drawn and no file is written.
 */
public class SXTemplateRender {
    private static final int STEPS = 25;
    private static final long STEP_MS = 40;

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
        main.post(new Runnable() {
            int step;

            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (step == 0) {
                    listener.onStart();
                }
                step++;
                listener.onUpdate(step * 100 / STEPS);
                if (step < STEPS) {
                    main.postDelayed(this, STEP_MS);
                } else {
                    listener.onFinish(true, outputPath);
                }
            }
        });
    }
}
