/*
 * Streams an AudioSource's PCM slices to an AudioTrack until the source stops running. While
 * paused, the loop idles in 5 ms sleeps. Otherwise it asks fillBuffer for the next slice and
 * writes outBuffer. End of data sets paused, and an exception ends the thread. On exit the track
 * is stopped and released, and the source's playbackThread is cleared so start16 can create a new
 * one.
 */
package com.brarilio.segment.box;

import android.media.AudioTrack;

final class PlaybackThread extends Thread {
    private AudioSource source;
    private AudioTrack track;

    public PlaybackThread(AudioSource source) {
        this.source = source;
        // Two-channel sources get one channel configuration and all others another; the same value
        // feeds getMinBufferSize, so the buffer size matches the track's format.
        int channelConfig = 4;
        if(source.channelCount == 2) {
            channelConfig = 12;
        }

        int minBufferSize = AudioTrack.getMinBufferSize(source.sampleRate, channelConfig, 2);
        this.track = new AudioTrack(3, source.sampleRate, channelConfig, 2, minBufferSize, 1);
    }

    @Override
    public final void run() {
        this.track.play();
        this.source.paused.set(false);

        while(this.source.running.get()) {
            synchronized(this) {
                if(this.source.paused.get()) {
                    ThreadUtils2.sleepQuietly(5);
                    continue;
                }
            }

            try {
                boolean filled = this.source.fillBuffer();
                if(filled) {
                    this.track.write(this.source.outBuffer, 0, this.source.outBuffer.length);
                    continue;
                }
                this.source.paused.set(true);
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

        this.source.paused.set(false);
        if(this.track != null) {
            this.track.stop();
            this.track.release();
            this.track = null;
        }

        this.source.playbackThread = null;
    }

}
