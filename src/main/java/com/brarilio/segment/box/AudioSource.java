/*
 * Plays a clip's audio as 16-bit PCM through a background PlaybackThread, with volume, seeking,
 * looping and a reversed copy. WAV input is converted up front to a PCM file. Other input is
 * decoded by a DecodeThread, which fills pcmBuffer in memory and also passes each buffer to
 * writer; the closed writer file then becomes path. fillBuffer serves slices from pcmBuffer while
 * path is null and from the file afterwards. It does this under bufferLock, which the decode
 * thread also holds while writing. Call start16 to begin playback, and call release last to stop
 * both threads and delete the derived files.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LayerShader2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AudioSource {
    private byte[] silenceBuffer;
    private AtomicBoolean muted = new AtomicBoolean(false);
    /**
     * Guarded by volumeLock; 1.0 is the starting gain, and 0 makes mixVolume emit silence.
     */
    private float volume = 1.0F;
    private Object volumeLock;
    /**
     * Byte offset of the next slice, into pcmBuffer or into the PCM file; seekTo sets it and
     * fillBuffer advances it.
     */
    private AtomicInteger readPosition;
    /**
     * Reversed copy of path, built once by setUseTranslated and deleted by release.
     */
    private String translatedPath;
    PlaybackThread playbackThread;
    private boolean useTranslated = false;
    int channelCount;
    private AtomicBoolean looping;
    AtomicBoolean running;
    /**
     * The slice that PlaybackThread writes to its AudioTrack after each successful fillBuffer.
     */
    byte[] outBuffer;
    private long durationUs;
    /**
     * In-memory PCM filled by DecodeThread and capped at 40 seconds; fillBuffer reads it only
     * while path is still null.
     */
    byte[] pcmBuffer;
    private byte[] mixBuffer;
    private byte[] frameBuffer;
    /**
     * WAV path built by the first getResult call and returned unchanged afterwards.
     */
    private String cachedResult = null;
    int sampleRate;
    AtomicBoolean paused;

    Object bufferLock;
    /**
     * Null until a PCM file exists; it is set by the WAV conversion below or by DecodeThread when
     * decoding ends.
     */
    String path;
    DecodeThread decodeThread;
    int bufferSize;
    YuvFileWriter writer;
    long nativeHandle;
    private int frameBytes;

    public AudioSource(String filePath) {
        this.bufferLock = new Object();
        this.running = new AtomicBoolean(false);
        this.sampleRate = 44100;
        this.channelCount = 2;
        this.paused = new AtomicBoolean(true);
        this.pcmBuffer = null;
        this.outBuffer = null;
        this.path = null;
        this.volumeLock = new Object();
        // WAV input uses the converted file directly, with a fixed 30-second duration, 44100 Hz
        // stereo and 4096-byte slices.
        if("wav".equalsIgnoreCase(ThreadUtils2.getFileExtension(filePath))) {
            new AudioConverter();
            this.path = AudioConverter.convertToPcm(filePath);
            this.durationUs = 30000000L;
            this.sampleRate = 44100;
            this.channelCount = 2;
            this.bufferSize = 2 * 2048;
        } else {
            // Other input is opened through foxA1; a zero handle leaves bufferSize at 0 and starts
            // no decoder.
            this.nativeHandle = LayerShader2.foxA1(filePath);
            if(this.nativeHandle != 0L) {
                this.sampleRate = LayerShader2.foxA6(this.nativeHandle);
                this.channelCount = LayerShader2.foxA5(this.nativeHandle);
                this.durationUs = (long)(LayerShader2.foxA8(this.nativeHandle) * 1000.0F * 1000.0F);
                this.bufferSize = LayerShader2.foxA7(this.nativeHandle);
                // Adds half a second of slack: 44100 Hz stereo at 10 s gives seconds = 10.5 and
                // frameBytes = 44100 × 10.5 × 2 × 2 = 1,852,200.
                float seconds = this.durationUs / 1E06F + 0.5F;
                this.frameBytes = (int)(this.sampleRate * seconds * 2.0F * this.channelCount);
                // Longer clips keep only the first 40 seconds in memory, e.g. 44100 × 40 × 2 × 2 =
                // 7,056,000 bytes; later audio is read from the file once decoding has finished.
                if(seconds < 40.0F) {
                    this.pcmBuffer = new byte[this.frameBytes];
                } else {
                    this.pcmBuffer = new byte[(this.sampleRate * 40 << 1) * this.channelCount];
                }

                this.writer = new YuvFileWriter();
                this.decodeThread = new DecodeThread(this, (byte)0);
                this.decodeThread.start();
            }
        }

        this.frameBuffer = new byte[this.bufferSize];
        this.outBuffer = new byte[this.bufferSize];
        this.silenceBuffer = new byte[this.bufferSize];
        this.mixBuffer = new byte[this.bufferSize];
        this.readPosition = new AtomicInteger(0);
        this.looping = new AtomicBoolean(false);
        this.running.set(true);
    }

    // Converts a time in microseconds to an aligned byte offset in 16-bit PCM data.
    private int timeToBytes(long timeUs) {
        // One second is sampleRate × channels × 2 bytes, e.g. 44100 × 2 × 2 = 176,400, so 1.5 s
        // gives 264,600 before alignment.
        return ThreadUtils2.alignTo16((int)((this.sampleRate * this.channelCount << 1) * (timeUs / 1E06F)));
    }

    final boolean fillBuffer() {
        synchronized(this.bufferLock) {
            int position = this.readPosition.get();
            // Rounds a misaligned offset down to a whole 4-byte unit, e.g. 1030 becomes 1028.
            if(position % 4 != 0) {
                position = position / 4 << 2;
                TLAPILog.w("get slice frame is not multi 4. convert to 4 multi.");
            }

            boolean result;
            // Decoding is not finished yet. Slices come from pcmBuffer, and past its end silence
            // is emitted while the offset still advances, so playback keeps time until the file
            // exists. Both branches report success.
            if(this.path == null) {
                if(this.readPosition.get() + this.outBuffer.length < this.pcmBuffer.length) {
                    ThreadUtils2.safeArrayCopy(this.pcmBuffer, this.readPosition.get(), this.frameBuffer, 0, this.bufferSize);
                    this.readPosition.set(position + this.bufferSize);
                    this.mixVolume();
                    result = true;
                } else {
                    ThreadUtils2.safeArrayCopy(this.silenceBuffer, 0, this.outBuffer, 0, this.outBuffer.length);
                    this.readPosition.set(position + this.outBuffer.length);
                    result = true;
                }

                return result;
            }

            // Once the file exists, slices are read from the reversed copy when useTranslated is
            // set.
            String currentPath = this.path;
            if(this.useTranslated) {
                currentPath = this.translatedPath;
            }

            int read = ThreadUtils2.loadFileBytes(currentPath, this.frameBuffer, position);
            // A short read means the end of the file has been reached.
            if(read == this.frameBuffer.length) {
                this.readPosition.set(position + read);
                this.mixVolume();
                return true;
            }

            // Looping restarts at timeToBytes(0) and advances by whatever that read returned.
            if(this.looping.get()) {
                int start = this.timeToBytes(0L);
                read = ThreadUtils2.loadFileBytes(currentPath, this.frameBuffer, start);
                this.readPosition.set(start + read);
                this.mixVolume();
                return true;
            }

            // Without looping the end is reported, and PlaybackThread then sets paused.
            result = false;
            return result;
        }
    }

    /**
     * Produces outBuffer from frameBuffer under volumeLock. When muted or at zero volume it copies
     * silence. Otherwise audio1 receives the channel count, frameBuffer, volume and outBuffer.
     */
    private void mixVolume() {
        synchronized(this.volumeLock) {
            if(!this.muted.get() && this.volume != 0.0F) {
                LanSongAudio.audio1(this.channelCount, this.frameBuffer, this.volume, this.outBuffer);
            } else {
                ThreadUtils2.safeArrayCopy(this.silenceBuffer, 0, this.outBuffer, 0, this.silenceBuffer.length);
            }
        }
    }

    public final long getDuration() {
        return this.durationUs;
    }

    public final void setLooping(boolean looping) {
        this.looping.set(looping);
    }

    public final void setVolume(float volume) {
        synchronized(this.volumeLock) {
            this.volume = volume;
        }
    }

    public final void seekTo(long timeUs) {
        synchronized(this.bufferLock) {
            // Holding bufferLock keeps a seek from landing in the middle of a fillBuffer read.
            int position = this.timeToBytes(timeUs);
            this.readPosition.set(position);
        }
    }

    public final boolean isPlaying() {
        return !this.paused.get();
    }

    public final void setUseTranslated(boolean useTranslated) {
        // Waits on the decode thread, with join bounded by durationUs, because path is only set
        // when that thread finishes.
        Thread thread = this.decodeThread;
        if(thread != null) {
            try {
                thread.join(durationUs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        synchronized(this.bufferLock) {
            this.useTranslated = useTranslated;
            // The reversed file is built once and reused when reverse is toggled back and forth.
            if(useTranslated && this.translatedPath == null) {
                new AudioConverter();
                this.translatedPath = AudioConverter.reverseAudio(this.path, this.channelCount, this.sampleRate);
            }

        }
    }

    public final float getVolume() {
        synchronized(this.volumeLock) {
            return this.volume;
        }
    }

    public final String getResult() {
        // Built on the first call from whichever PCM source is current at that moment; later
        // setUseTranslated calls do not change the returned path.
        if(cachedResult == null) {
            Thread thread = this.decodeThread;
            if(thread != null) {
                try {
                    thread.join(this.durationUs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            synchronized(this.bufferLock) {
                String source = this.path;
                if(this.useTranslated) {
                    source = this.translatedPath;
                }

                new AudioConverter();
                cachedResult = AudioConverter.convertToWav(source, this.channelCount, this.sampleRate);
            }
        }

        return cachedResult;
    }

    public final void resume() {
        // Only sets paused; the playback thread stays alive and idles until start16 clears the
        // flag.
        paused.set(true);
    }

    public final void start16() {
        // A playback thread is created only when none exists and the source is running; later
        // calls just clear paused.
        if(this.playbackThread == null && this.running.get()) {
            this.playbackThread = new PlaybackThread(this);
            this.playbackThread.start();
        }
        paused.set(false);
    }

    /**
     * Clearing running ends both thread loops. Joining the threads before dropping pcmBuffer keeps
     * DecodeThread from copying into a buffer that is gone.
     */
    public final void release() {
        if(this.running.get()) {
            this.running.set(false);

            try {
                Thread playback = this.playbackThread;
                if(playback != null) {
                    playback.join();
                }

                Thread decode = this.decodeThread;
                if(decode != null) {
                    decode.join();
                }

                this.pcmBuffer = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.playbackThread = null;
            this.decodeThread = null;
        }

        // The derived WAV and reversed files are deleted on every call, even when the threads were
        // already stopped.
        TextUtils2.deleteFile(this.cachedResult);
        TextUtils2.deleteFile(this.translatedPath);
    }
}
