package com.lansosdk.videoeditor;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the SDK's audio commands. Cutting and converting take its native
 * encoder, which is not here, so they make no file and answer null (the SDK's failure).
 */
public class AudioEditor {
    /** The wav's path, or null on failure. */
    public String executeConvertToWav(String srcPath, int sampleRate) {
        return null;
    }

    /** The cut's path, or null on failure. */
    public String executeCutAudio(String srcPath, float startSeconds, float durationSeconds) {
        return null;
    }
}
