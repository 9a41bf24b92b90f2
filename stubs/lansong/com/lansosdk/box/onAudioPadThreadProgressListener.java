package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the progress of an audio mix, on the mixing thread. */
public interface onAudioPadThreadProgressListener {
    void onProgress(AudioPad audioPad, long presentationTimeUs);
}
