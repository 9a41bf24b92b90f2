package com.lansosdk.videoeditor;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the SDK's audio commands. Converting takes its native
 * encoder, which is not here, so it makes no file and answers null (the SDK's failure); a cut is written, as an m4a in the
 * SDK's box, by the served ffmpeg program (the mobile-ffmpeg stand-in's FFmpegJob).
 */
public class AudioEditor {
    /** The wav's path, or null on failure. */
    public String executeConvertToWav(String srcPath, int sampleRate) {
        return null;
    }

    /** The cut's path, or null on failure. */
    public String executeCutAudio(String srcPath, float startSeconds, float durationSeconds) {
        String dstPath = LanSongFileUtil.createFile(LanSongFileUtil.getPath(), ".m4a");
        return new com.arthenica.mobileffmpeg.FFmpegJob().write(java.util.Arrays.asList("-ss", String.valueOf(startSeconds), "-t",
                String.valueOf(durationSeconds), "-i", srcPath, "-vn", "-c:a", "aac", "-y", dstPath), dstPath) == null ? dstPath : null;
    }
}
