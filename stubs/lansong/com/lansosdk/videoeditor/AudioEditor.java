package com.lansosdk.videoeditor;

import com.arthenica.mobileffmpeg.FFmpegJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the SDK's audio commands. A conversion (a wav) and a cut
 * (an m4a) are written in the SDK's box by the served ffmpeg program (the mobile-ffmpeg stand-in's FFmpegJob).
 */
public class AudioEditor {
    /** The wav's path, or null on failure. */
    public String executeConvertToWav(String srcPath, int sampleRate) {
        String dstPath = LanSongFileUtil.createFile(LanSongFileUtil.getPath(), ".wav");
        List<String> arguments = new ArrayList<>(Arrays.asList("-i", srcPath, "-vn", "-y", dstPath));
        if (sampleRate > 0) { // 0 keeps the source's rate
            arguments.addAll(3, Arrays.asList("-ar", String.valueOf(sampleRate)));
        }
        return new FFmpegJob().write(arguments, dstPath) == null ? dstPath : null;
    }

    /** The cut's path, or null on failure. */
    public String executeCutAudio(String srcPath, float startSeconds, float durationSeconds) {
        String dstPath = LanSongFileUtil.createFile(LanSongFileUtil.getPath(), ".m4a");
        return new FFmpegJob().write(Arrays.asList("-ss", String.valueOf(startSeconds), "-t",
                String.valueOf(durationSeconds), "-i", srcPath, "-vn", "-c:a", "aac", "-y", dstPath), dstPath) == null ? dstPath : null;
    }
}
