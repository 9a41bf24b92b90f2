package com.lansosdk.box;

import com.arthenica.mobileffmpeg.FFmpegJob;

import java.io.File;
import java.util.Arrays;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a sound in a mix, from a time, with its volume and looping. */
public class AudioLayer {
    final String path;
    final long startUs;
    private float volume = 1f;
    private boolean looping;

    AudioLayer(String path, long startUs) {
        this.path = path;
        this.startUs = startUs;
    }

    public AudioLayer setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Lays this sound from its start under the video at videoPath (silence after it, cut at the video's end, durationUs) with the served ffmpeg program; null when done, else why not. */
    public String laidUnder(String videoPath, long durationUs) {
        String withSound = videoPath + ".sound.mp4";
        String error = new FFmpegJob().write(Arrays.asList("-i", videoPath, "-i", path, "-map", "0:v", "-map",
                "1:a", "-c:v", "copy", "-c:a", "aac", "-af", "apad", "-t", String.valueOf(durationUs / 1e6), "-y", withSound), withSound);
        return error != null || new File(withSound).renameTo(new File(videoPath)) ? error : "not renamed: " + withSound;
    }
}
