package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the player of a composition's sound; it plays nothing. */
public class AudioPlayer2 {
    public AudioPlayer2(AudioDecoder decoder) {
    }

    public void playFromStart() {
    }

    public void seekTo(long timeUs) {
    }

    public void syncPlayState() {
    }

    public void release() {
    }
}
