package com.android.anima.scene.composer;

import com.android.anima.api.AniConstants;
import com.android.anima.api.AudioConfig;
import com.android.anima.api.MovieGeneratorProgressCallback;

import java.io.File;

/**
 * Gives a video new music: the piece of music that the AudioConfig names (from its start, for its
 * length) replaces the video's sound. Runs on its own thread once started.
 */
public class ChangeMusicComposer extends Thread {
    protected final String inputFileName;
    protected final AudioConfig audioConfig;
    protected final String destFileName;
    protected final MovieGeneratorProgressCallback callback;

    public ChangeMusicComposer(String inputFileName, AudioConfig audioConfig, String destFileName,
                               MovieGeneratorProgressCallback callback) {
        this.inputFileName = inputFileName;
        this.audioConfig = audioConfig;
        this.destFileName = destFileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onBegin();
        File music = new File(destFileName + ".music.m4a");
        try {
            int code = MediaTracks.cutAudio(audioConfig.getAudioPath(), audioConfig.getSeekS(),
                    audioConfig.getDurationS(), music.getPath(), callback);
            if (code != 0) {
                callback.onFail(code);
                return;
            }
            callback.onProgress(0.5f);
            MediaTracks.remux(inputFileName, music.getPath(), destFileName);
            afterVideo();
            callback.onProgress(1f);
            callback.onFinish(new File(destFileName), 1f);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(AniConstants.CODE_MOVIE_GENERATOR_ERROR_OTHER);
        } finally {
            music.delete();
        }
    }

    /**
     * Runs after the new video is written and before onFinish.
     */
    protected void afterVideo() throws Exception {
    }
}
