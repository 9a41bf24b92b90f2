package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the progress of an audio mix, on the main thread. */
public interface onAudioPadProgressListener {
    void onProgress(AudioPad audioPad, long presentationTimeUs);
}
