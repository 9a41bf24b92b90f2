/*
 * Decodes the first audio track of a file with MediaExtractor and MediaCodec, and turns the 16-bit
 * PCM it yields into one integer gain per 1024-sample frame. create() checks that the file exists
 * and runs read(), which picks the track and starts a decoder. read() then loops, feeding
 * compressed samples in and pulling PCM out, until the decoder flags end of stream. Each PCM chunk
 * goes to GainCollector, which keeps a running frame peak across chunks and appends a gain
 * whenever a frame fills. When the listener cancels, create() returns null and no gains are kept.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * An audio file decoded to 16-bit PCM and reduced to one loudness value (gain) per frame of
 * {@link #getSamplesPerFrame()} samples, for the waveform-driven animations.
 */
public class SoundFile {

    /**
     * Told how far decoding has come, as a fraction from 0 to 1. Returning false stops decoding.
     */
    public interface ProgressListener {
        boolean onProgress(double fractionComplete);
    }

    /**
     * Counted in channel groups, not shorts: a stereo frame spans 2048 shorts, because
     * GainCollector averages one sample of each channel before counting.
     */
    private static final int SAMPLES_PER_FRAME = 1024;

    private int sampleRate;
    private int channels;
    private int numFrames;
    private int[] frameGains;

    private SoundFile() {
    }

    /**
     * Decodes the whole file. Returns null when decoding was stopped by the listener.
     */
    public static SoundFile create(String fileName, ProgressListener listener) throws IOException {
        File file = new File(fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(fileName);
        }
        SoundFile soundFile = new SoundFile();
        return soundFile.read(file, listener) ? soundFile : null;
    }

    /**
     * Returns false only when the listener stopped decoding; other failures come out as
     * exceptions. The early failure paths release the extractor and codec by hand, and the finally
     * block releases them after the decode loop.
     */
    private boolean read(File file, ProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getPath());
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        MediaFormat format = null;
        // Only the first track whose MIME type starts with audio/ is selected; later audio tracks
        // are ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                format = trackFormat;
                break;
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("No audio track in " + file);
        }
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // With no duration key the duration is 0, so progress is never reported and the listener
        // cannot stop decoding.
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;

        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IOException | RuntimeException e) {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
            throw e;
        }

        GainCollector gains = new GainCollector(channels);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        boolean stopped = false;
        try {
            while (!outputDone) {
                if (!inputDone) {
                    // Both dequeues wait at most 10000 µs, so the loop alternates feeding and
                    // draining instead of blocking on one side.
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(in, 0);
                        // A negative size means the track is exhausted. An empty buffer flagged
                        // END_OF_STREAM is queued so that the decoder later emits an output buffer
                        // with that flag, which ends the loop.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long timeUs = extractor.getSampleTime();
                            codec.queueInputBuffer(inIndex, 0, size, timeUs, 0);
                            extractor.advance();
                            // The fraction is the queued sample's timestamp over the track
                            // duration, clamped to 1: for a 10 s track, a sample at 2.5 s reports
                            // 0.25. A false return breaks out at once without draining the
                            // decoder.
                            if (listener != null && durationUs > 0
                                    && !listener.onProgress(Math.min(1.0, (double) timeUs / durationUs))) {
                                stopped = true;
                                break;
                            }
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    // Empty output buffers are still released, and they may carry the
                    // end-of-stream flag.
                    if (info.size > 0) {
                        ByteBuffer out = codec.getOutputBuffer(outIndex);
                        // Narrowing position and limit before slice() makes the ShortBuffer start
                        // at the valid data; the PCM is read as little-endian.
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        gains.add(out.slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer());
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    gains.channels = channels;
                }
            }
        } finally {
            codec.stop();
            codec.release();
            extractor.release();
        }
        if (stopped) {
            return false;
        }
        // finish() flushes a partly filled last frame, so the frame count is rounded up: 2500
        // stereo sample pairs give 3 frames.
        frameGains = gains.finish();
        numFrames = frameGains.length;
        return true;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Gain of a frame: the square root of the loudest channel-averaged sample of the frame.
     */
    private static final class GainCollector {
        /**
         * Left package-visible so read() can change it after an output format change.
         */
        int channels;
        private int[] values = new int[256];
        private int count;
        private int samplesInFrame;
        /**
         * Largest channel-averaged absolute sample in the current frame; push() resets it.
         */
        private int frameMax;

        GainCollector(int channels) {
            this.channels = Math.max(1, channels);
        }

        /**
         * Consumes whole channel groups only, so leftover shorts at a buffer's end are dropped
         * rather than carried to the next call. For example, with 2 channels the samples 100 and
         * -300 sum to 400 and average to 200.
         */
        void add(ShortBuffer samples) {
            int step = Math.max(1, channels);
            while (samples.remaining() >= step) {
                int sum = 0;
                for (int c = 0; c < step; c++) {
                    sum += Math.abs(samples.get());
                }
                frameMax = Math.max(frameMax, sum / step);
                // samplesInFrame and frameMax persist across add() calls, so one frame can span
                // several decoder buffers.
                if (++samplesInFrame == SAMPLES_PER_FRAME) {
                    push();
                }
            }
        }

        private void push() {
            // The array starts at 256 frames and doubles when full, which keeps appends cheap on
            // average.
            if (count == values.length) {
                int[] bigger = new int[values.length * 2];
                System.arraycopy(values, 0, bigger, 0, count);
                values = bigger;
            }
            // The gain is the truncated square root of the frame peak: a peak of 10000 gives 100,
            // and a full-scale 32768 gives 181.
            values[count++] = (int) Math.sqrt(frameMax);
            samplesInFrame = 0;
            frameMax = 0;
        }

        /**
         * If no samples arrived at all, the result is an empty array and numFrames becomes 0.
         */
        int[] finish() {
            if (samplesInFrame > 0) {
                push();
            }
            // Copied to an exact-length array so that its length equals the frame count.
            int[] result = new int[count];
            System.arraycopy(values, 0, result, 0, count);
            return result;
        }
    }
}
