package com.lansosdk.videoeditor;

import android.content.Context;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.box.onAudioPadProgressListener;
import com.lansosdk.box.onAudioPadThreadProgressListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the mix of a main sound (a file's length) with other sounds into an
 * m4a (an mp4 when the main file is a video). start runs through the length and reports progress
 * and the end (with the output path) as the SDK does; nothing is mixed: the output is a copy of
 * the main file.
 */
public class AudioPadExecute {
    private final AudioPad audioPad = new AudioPad();
    private final long durationUs;
    private final String mainPath;
    private final boolean video;
    private final ExportRun run = new ExportRun();
    private onAudioPadProgressListener progressListener;
    private onAudioPadThreadProgressListener threadProgressListener;
    private OnAudioPadExecuteCompletedListener completedListener;

    /** Throws when the main file has no sound or video Android can read. */
    public AudioPadExecute(Context context, String mainPath) throws Exception {
        MediaInfo info = new MediaInfo(mainPath);
        if (!info.prepare() || info.getDurationUs() <= 0) {
            throw new Exception("AudioPadExecute input error: " + mainPath);
        }
        durationUs = info.getDurationUs();
        this.mainPath = mainPath;
        video = info.isHaveVideo();
        audioPad.addAudioLayer(mainPath, 0);
    }

    public AudioLayer getMainAudioLayer() {
        return audioPad.getMainAudioLayer();
    }

    public AudioLayer addAudioLayer(String path, long startPadUs) {
        return audioPad.addAudioLayer(path, startPadUs);
    }

    public AudioLayer addAudioLayer(String path, boolean loop) {
        AudioLayer layer = audioPad.addAudioLayer(path, 0);
        layer.setLooping(loop);
        return layer;
    }

    public AudioLayer addAudioLayer(String path, boolean loop, float volume) {
        return addAudioLayer(path, loop).setVolume(volume);
    }

    /** The span startAudioUs..endAudioUs of the file, from startPadUs of the mix. */
    public AudioLayer addAudioLayer(String path, long startPadUs, long startAudioUs, long endAudioUs) {
        return audioPad.addAudioLayer(path, startPadUs);
    }

    public void setOnAudioPadProgressListener(onAudioPadProgressListener listener) {
        progressListener = listener;
    }

    public void setOnAudioPadThreadProgressListener(onAudioPadThreadProgressListener listener) {
        threadProgressListener = listener;
    }

    public void setOnAudioPadCompletedListener(OnAudioPadExecuteCompletedListener listener) {
        completedListener = listener;
    }

    public boolean start() {
        final String dstPath = LanSongFileUtil.createFile(LanSongFileUtil.getPath(), video ? ".mp4" : ".m4a");
        return run.start(durationUs, 50, new ExportRun.Steps() {
            @Override
            public void onFrame(long timeUs, int percent) {
                if (threadProgressListener != null) {
                    threadProgressListener.onProgress(audioPad, timeUs);
                }
            }

            @Override
            public void onProgress(long timeUs, int percent) {
                if (progressListener != null) {
                    progressListener.onProgress(audioPad, timeUs);
                }
            }

            @Override
            public void onEnd() {
                try {
                    Files.copy(new File(mainPath).toPath(), new File(dstPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    return;
                }
                if (completedListener != null) {
                    completedListener.onCompleted(dstPath);
                }
            }

            @Override
            public void onFailed(Throwable error) {
            }
        });
    }

    public void release() {
        run.cancel();
    }
}
