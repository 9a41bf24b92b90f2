/*
 * Copies and transcodes media tracks with the platform MediaExtractor, MediaCodec and MediaMuxer.
 * remux copies compressed samples unchanged: findTrack picks a video track and an audio track,
 * copySamples writes the video first and returns where it ends, and that time cuts the audio.
 * cutAudio opens a decoder for the source's audio and an AAC encoder, then transcode moves data
 * through extractor, decoder, encoder and muxer in one loop until the encoder reports end of
 * stream. cutAudio releases every extractor, codec and muxer it creates, whatever the outcome.
 */
package com.android.anima.scene.composer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.android.anima.api.AniConstants;
import com.android.anima.api.MovieGeneratorProgressCallback;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Track work of the video editor: copying tracks between MP4 files and cutting a piece of music
 * into AAC.
 */
class MediaTracks {
    /**
     * How long each codec dequeue in transcode waits, in microseconds (10 ms); a timed-out dequeue
     * returns a negative index and the loop tries again on its next pass.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * AAC output bit rate in bits per second (128 kbit/s).
     */
    private static final int AUDIO_BIT_RATE = 128000;

    /**
     * The first track of the extractor whose MIME type starts with prefix ("video/", "audio/"), or
     * -1.
     */
    static int findTrack(MediaExtractor extractor, String prefix) {
        // Tracks are scanned in index order, so when several tracks match, the lowest index wins.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes dest with the video track of videoSource and the audio track of audioSource (null or
     * trackless: no audio). The audio is cut at the end of the video.
     */
    static void remux(String videoSource, String audioSource, String dest) throws IOException {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = null;
        MediaMuxer muxer = new MediaMuxer(dest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            video.setDataSource(videoSource);
            int videoTrack = findTrack(video, "video/");
            // readSampleData returns only samples of selected tracks, so copySamples reads just
            // this one.
            video.selectTrack(videoTrack);
            int muxVideo = muxer.addTrack(video.getTrackFormat(videoTrack));
            int muxAudio = -1;
            if (audioSource != null) {
                audio = new MediaExtractor();
                audio.setDataSource(audioSource);
                int audioTrack = findTrack(audio, "audio/");
                if (audioTrack >= 0) {
                    audio.selectTrack(audioTrack);
                    muxAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
                }
            }
            // MediaMuxer accepts tracks only before start and samples only after it, so both
            // tracks are added first.
            muxer.start();
            // The whole video is copied; its returned end time is exclusive (last sample time plus
            // 1 µs), so audio at or after it is not written.
            long endUs = copySamples(video, muxer, muxVideo, Long.MAX_VALUE);
            if (muxAudio >= 0) {
                // With no audio track muxAudio stays -1 and the output holds video only.
                copySamples(audio, muxer, muxAudio, endUs);
            }
            muxer.stop();
        } finally {
            // Runs even when a copy throws, so the muxer and both extractors are freed on every
            // path.
            muxer.release();
            video.release();
            if (audio != null) {
                audio.release();
            }
        }
    }

    /**
     * Copies the selected track's samples before endUs; returns the time just past the last one.
     */
    private static long copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, long endUs) {
        // One reusable 1 MiB buffer holds each compressed sample in turn.
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long lastUs = 0;
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            // A negative size means the track has no more samples, and time >= endUs stops the
            // copy early. Example: a last video sample at 9,966,666 µs gives endUs 9,966,667, so
            // an audio sample at 9,980,000 ends the audio copy. With no samples at all, 0 is
            // returned.
            if (size < 0 || time >= endUs) {
                return lastUs;
            }
            // Sync samples are marked as key frames so the MP4 records them as seek points; each
            // sample starts at offset 0 of the buffer.
            info.set(0, size, time, (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, buffer, info);
            // The plus 1 makes the returned time exclusive, so a later cut at endUs still keeps a
            // sample stamped exactly at the last video time.
            lastUs = time + 1;
            extractor.advance();
        }
    }

    /**
     * Cuts durationS seconds of music from seekS on into an AAC file at dest, reporting the seconds
     * done. Returns 0, or the AniConstants failure code.
     */
    static int cutAudio(String source, float seekS, float durationS, String dest,
                        MovieGeneratorProgressCallback callback) {
        // A null or missing path returns before any native object is created, so there is nothing
        // to release.
        if (source == null || !new File(source).exists()) {
            return AniConstants.CODE_MOVIE_GENERATOR_ERROR_AUDIO_FILE_NOT_EXIST;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            int track = findTrack(extractor, "audio/");
            if (track < 0) {
                return AniConstants.CODE_MOVIE_GENERATOR_ERROR_AUDIO_FORMAT_INCORRECT;
            }
            MediaFormat inFormat = extractor.getTrackFormat(track);
            extractor.selectTrack(track);
            // Seconds become microseconds. Example: seekS 1.5 and durationS 10 give startUs
            // 1,500,000 and endUs 11,500,000.
            long startUs = (long) (seekS * 1000000);
            long endUs = startUs + (long) (durationS * 1000000);
            // Seeking to the sync sample at or before startUs lets the decoder start at a
            // decodable point; decoded audio stamped before startUs is dropped in transcode.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Decoder setup failures get their own code; a decoder that was created but not
            // started is still released in finally.
            try {
                decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
                decoder.configure(inFormat, null, null, 0);
                decoder.start();
            } catch (Exception e) {
                return AniConstants.CODE_MOVIE_GENERATOR_ERROR_CREATE_AUDIO_DECODER_FAIL;
            }
            // The AAC output keeps the source's sample rate and channel count, so the PCM is
            // passed on without resampling.
            int sampleRate = inFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = inFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            MediaFormat outFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            outFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(dest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Returns only after the encoder's end-of-stream buffer has reached the muxer.
            transcode(extractor, decoder, encoder, muxer, startUs, endUs, callback);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return AniConstants.CODE_MOVIE_GENERATOR_ERROR_OTHER;
        } finally {
            // stop throws on a codec that never started, so it is tried on its own and release
            // always follows.
            for (MediaCodec codec : new MediaCodec[]{decoder, encoder}) {
                if (codec != null) {
                    try {
                        codec.stop();
                    } catch (Exception ignored) {
                    }
                    codec.release();
                }
            }
            // muxer.stop throws when the muxer never started, as when encoding failed before the
            // output format arrived; release still runs.
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception ignored) {
                }
                muxer.release();
            }
            extractor.release();
        }
    }

    /**
     * Decodes the music between startUs and endUs and encodes it again, its time starting at 0.
     */
    private static void transcode(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer,
                                  long startUs, long endUs, MovieGeneratorProgressCallback callback) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A decoded chunk is held until all of it is in the encoder, one input buffer a pass, so
        // the encoder's output is drained between the pieces of a chunk larger than its buffer.
        MediaCodec.BufferInfo pcmInfo = new MediaCodec.BufferInfo();
        // Index of the decoder output buffer being handed on, or -1 when none is held; pcmPos is
        // the next byte of it to pass to the encoder.
        int out = -1;
        int pcmPos = 0;
        boolean inputDone = false;
        boolean decodeDone = false;
        int muxTrack = -1;
        // Whole seconds of the cut, used for progress and truncated: 12.5 s gives 12.
        long destS = (endUs - startUs) / 1000000;
        while (true) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                    long time = extractor.getSampleTime();
                    // Once a sample at or past endUs is read, end of stream is queued so the
                    // decoder flushes what it holds; the extractor is not advanced further.
                    if (size < 0 || time >= endUs) {
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(in, 0, size, time, 0);
                        extractor.advance();
                    }
                }
            }
            if (!decodeDone) {
                // A new output buffer is dequeued only after the previous one is fully handed on,
                // so one chunk can span several passes of the loop.
                if (out < 0) {
                    out = decoder.dequeueOutputBuffer(pcmInfo, TIMEOUT_US);
                    pcmPos = pcmInfo.offset;
                }
                if (out >= 0) {
                    boolean end = (pcmInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    ByteBuffer pcm = decoder.getOutputBuffer(out);
                    int pcmEnd = pcmInfo.offset + pcmInfo.size;
                    boolean more = false;
                    // Chunks stamped before startUs, decoded from the sync sample before the seek
                    // point, are released without encoding, and a chunk starting just before
                    // startUs is dropped whole. Empty chunks, such as a bare end-of-stream buffer,
                    // are not encoded either.
                    if (pcmInfo.presentationTimeUs >= startUs && pcmInfo.size > 0 && pcm != null) {
                        MediaFormat pcmFormat = decoder.getOutputFormat();
                        // Counts two bytes per sample per channel, so 44,100 Hz stereo gives
                        // 176,400 bytes per second; the decoder's current output format is read
                        // here rather than the source track format.
                        long bytesPerSecond = 2L * pcmFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                                * pcmFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        // Blocks until the encoder frees an input buffer, so decoded data is never
                        // dropped; the encoder's output is drained later in the same pass.
                        int enc = encoder.dequeueInputBuffer(-1);
                        ByteBuffer target = encoder.getInputBuffer(enc);
                        pcm.limit(pcmEnd);
                        pcm.position(pcmPos);
                        // The limit first set to pcmEnd bounds the position, then narrows the
                        // piece to what fits in the encoder buffer.
                        pcm.limit(pcmPos + Math.min(pcmEnd - pcmPos, target.remaining()));
                        int size = pcm.remaining();
                        target.put(pcm);
                        // The piece's time is the chunk's time shifted so the cut starts at 0,
                        // plus the bytes already sent converted to time. Example: a chunk at
                        // 2,000,000 µs, startUs 1,500,000, and 17,640 bytes already sent at
                        // 176,400 bytes/s give 500,000 + 100,000 = 600,000 µs.
                        encoder.queueInputBuffer(enc, 0, size, pcmInfo.presentationTimeUs - startUs
                                + (pcmPos - pcmInfo.offset) * 1000000L / bytesPerSecond, 0);
                        pcmPos += size;
                        more = pcmPos < pcmEnd;
                        // Reports whole seconds done so far against destS.
                        callback.onAudioProgress((pcmInfo.presentationTimeUs - startUs) / 1000000, destS);
                    }
                    // The decoder buffer is given back only once all its bytes are in the encoder;
                    // until then out keeps its index.
                    if (!more) {
                        decoder.releaseOutputBuffer(out, false);
                        out = -1;
                        // End of stream reaches the encoder only after the last decoded chunk has
                        // been handed on, so no decoded audio is cut off.
                        if (end) {
                            int enc = encoder.dequeueInputBuffer(-1);
                            encoder.queueInputBuffer(enc, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            decodeDone = true;
                        }
                    }
                }
            }
            // Drained on every pass, even while decoding continues, so the encoder keeps freeing
            // the input buffers that the blocking dequeue above waits for.
            int done = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // The encoder's output format arrives before its first data buffer, so the muxer gets
            // its track and starts here, before any sample is written.
            if (done == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (done >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(done);
                // Codec config buffers are skipped because the format given to addTrack already
                // carries that data.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxTrack >= 0) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(muxTrack, data, info);
                }
                encoder.releaseOutputBuffer(done, false);
                // The loop ends only when the encoder's own end of stream comes out, after all
                // audio has been muxed.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
