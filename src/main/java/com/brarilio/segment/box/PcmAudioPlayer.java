/*
 * Streams a headerless PCM file, fixed at 16-bit stereo 44100 Hz, through a streaming AudioTrack
 * on its own thread. flushPendingLogs starts the thread paused; resume clears paused and starts
 * the track, pause stops the feed, and seekTo moves the byte cursor the loop reads from. Each pass
 * reads 4096 bytes at the cursor, applies mute or volume, and writes the block; a short read
 * either loops to the start or pauses playback. release only clears running, after which the loop
 * ends and frees the track.
 */
package com.brarilio.segment.box;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在独立线程中用 AudioTrack 播放 PCM 文件。
 */
public final class PcmAudioPlayer extends TLAPIObject implements Runnable {
    private AudioTrack track;
    private AtomicBoolean running = new AtomicBoolean(false);
    private int sampleRate = 44100;
    private int channels = 2;
    private AtomicBoolean paused = new AtomicBoolean(true);
    /**
     * Byte offset of the next read, written by seekTo and by the play thread.
     */
    private AtomicInteger bytePosition = new AtomicInteger(0);
    private String videoPath;
    private long startTimeUs;
    /**
     * All three are 4096 bytes: frameBuffer receives file data, altBuffer the volume-scaled copy,
     * and silenceBuffer stays zero-filled and is written while muted.
     */
    private byte[] frameBuffer = null;
    private byte[] altBuffer = null;
    private byte[] silenceBuffer = null;
    private Object lock = new Object();
    private float volume = 1f;
    private AtomicBoolean muted = new AtomicBoolean(false);
    private AtomicBoolean looping = new AtomicBoolean(false);

    /**
     * With a missing file the buffers stay null, so the loop never reads and pauses itself on its
     * first unpaused pass.
     */
    public PcmAudioPlayer(String videoPath, long startTimeUs) {
        boolean progress = FileUtils.fileExists(videoPath);
        if (progress) {
            sampleRate = 44100;
            channels = 2;
            this.videoPath = videoPath;
            this.startTimeUs = startTimeUs;
            frameBuffer = new byte[4096];
            altBuffer = new byte[4096];
            silenceBuffer = new byte[4096];
        } else {
            TLAPILog.e("sample videoPath is not exist. audio out...".concat(String.valueOf(videoPath)));
        }
    }

    /**
     * 当seekTo时，转换为读取的bytes数
     */
    private int timeToBytes(long timeUs) {
        // Stereo 16-bit is 4 bytes per frame, 176400 bytes per second at 44100 Hz; 1500000 us
        // gives 176400*1.5 = 264600 bytes before alignTo16. Very large times saturate at
        // Integer.MAX_VALUE in the cast.
        int bytesPerSample = channels * 2;
        int bytesPerSecond = sampleRate * bytesPerSample;
        int bytes = (int) (bytesPerSecond * (timeUs / 1000000f));

        return ThreadUtils2.alignTo16(bytes);
    }

    private byte[] nextBuffer() {
        synchronized (lock) {
            // Returns one of three shared arrays, never a copy. Mute or zero volume gives silence,
            // a negative volume or exactly 1 gives the raw block, and any other value scales
            // frameBuffer into altBuffer.
            if ((muted.get()) || (volume == 0)) {
                return silenceBuffer;
            }
            float vol = volume;
            if ((vol < 0) || (vol == 1)) {
                return frameBuffer;
            }
            LanSongAudio.audio1(2, frameBuffer, vol, altBuffer);
            return altBuffer;
        }
    }

    /**
     * Starts the play thread once, paused; running is set before start, so a second call is a
     * no-op until release clears it.
     */
    public final void flushPendingLogs() {
        if (!running.get()) {
            paused.set(true);
            running.set(true);
            new Thread(this).start();
        }
    }

    /**
     * 设置音频播放器的音量
     */
    public final void setVolume(float volume) {
        synchronized (lock) {
            this.volume = volume;
        }
    }

    /**
     * 移动音频播放游标到指定时间戳
     */
    public final void seekTo(long timeUs) {
        bytePosition.set(timeToBytes(timeUs));
    }

    /**
     * 暂停播放线程
     */
    public final void pause() {
        // track is null before the thread builds it, in which case only the flag changes.
        paused.set(true);
        if (track != null) {
            track.pause();
        }
    }

    /**
     * 继续播放线程
     */
    public final void resume() {
        // Acts only when paused; if the track does not exist yet, the thread starts it itself
        // because it checks paused right after creating the track.
        if ((!paused.get())) {
            return;
        }
        paused.set(false);
        if (track != null)
            track.play();
    }

    /**
     * 未暂停（正在播放）时返回 true
     */
    public final boolean isPaused() {
        return (!paused.get());
    }

    /**
     * 释放AUDIO播放器_线程
     */
    @Override
    public final void release() {
        running.set(false);
    }

    @Override
    public final void run() {
        // Anything other than 2 channels is played as mono.
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);

        if (!paused.get()) {
            track.play();
        }
        while (running.get()) {
            if (paused.get()) {
                ThreadUtils2.sleepQuietly(5);
            } else {
                try {
                    boolean readSuccess = false;
                    if (frameBuffer != null) {
                        int pos = bytePosition.get();
                        // Rounds the cursor down to a whole stereo 16-bit frame; for example 10
                        // becomes 10/4 = 2, then 2 << 2 = 8.
                        if (pos % 4 != 0) {
                            pos = pos / 4 << 2;
                            TLAPILog.w("get slice frame is not multi 4. convert to 4 multi.");
                        }
                        int read = ThreadUtils2.loadFileBytes(videoPath, frameBuffer, pos);
                        // A short read is treated as end of data. With looping on, the first
                        // block is reloaded from zero and the cursor moves past it. Otherwise
                        // playback pauses.
                        if (read == frameBuffer.length) {
                            bytePosition.set(pos + read);
                            readSuccess = true;
                        } else if (looping.get()) {
                            bytePosition.set(timeToBytes(0));

                            int start = bytePosition.get();
                            read = ThreadUtils2.loadFileBytes(videoPath, frameBuffer, start);
                            bytePosition.set(start + read);
                            readSuccess = true;
                        }
                    }
                    if (readSuccess) {
                        byte[] buf = nextBuffer();
                        // In streaming mode this write blocks until the data is queued, which
                        // paces the loop to playback speed.
                        track.write(buf, 0, buf.length);
                    } else {
                        paused.set(true);
                    }
                } catch (Exception ex) {
                    // Any read or write failure ends the loop, and the track is still stopped and
                    // released below.
                    ex.printStackTrace();
                    break;
                }
            }
        }
        track.stop();
        track.release();
        // With track null, later pause and resume calls change only the flag.
        track = null;
    }
}
