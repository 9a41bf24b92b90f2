package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the sound decoder of a file; it decodes nothing. */
public class AudioDecoder {
    private final String path;

    public AudioDecoder(String path) {
        this.path = path;
    }

    /** Ready when the file has sound. */
    public boolean prepare() {
        MediaProbe probe = new MediaProbe(path);
        return probe.prepare() && probe.hasAudio();
    }

    public void start() {
    }

    public void release() {
    }
}
