package com.shixing.sxvideoengine;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: writes one picture, held for a
 * number of frames, as an H.264 MP4 (no sound), through Android's MediaCodec and MediaMuxer.
 */
final class VideoFile {
    interface Progress {
        /** After each frame, with the number of frames written. */
        void onFrame(int written);
    }

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    private VideoFile() {
    }

    static void write(String path, Bitmap picture, int frames, int frameRate, int bitRate, Progress progress) throws IOException {
        int w = picture.getWidth();
        int h = picture.getHeight();
        byte[] yuv = yuv(picture);
        MediaFormat format = MediaFormat.createVideoFormat(MIME, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MIME);
        MediaMuxer muxer = null;
        int[] track = {-1};
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i <= frames; i++) {
                int index = encoder.dequeueInputBuffer(-1);
                long timeUs = i * 1000000L / frameRate;
                if (i == frames) {
                    encoder.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    encoder.queueInputBuffer(index, 0, fill(encoder, index, yuv, w, h), timeUs, 0);
                }
                drain(encoder, muxer, info, track, i == frames);
                if (i < frames) {
                    progress.onFrame(i + 1);
                }
            }
            if (track[0] >= 0) {
                muxer.stop();
            }
        } finally {
            try {
                encoder.stop();
            } catch (RuntimeException ignored) {
            }
            encoder.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /** Puts the planar YUV 4:2:0 picture into the input, as far as the codec's buffer holds it; gives its length. */
    private static int fill(MediaCodec encoder, int index, byte[] yuv, int w, int h) {
        Image image = encoder.getInputImage(index);
        if (image == null) {
            ByteBuffer buffer = encoder.getInputBuffer(index);
            int n = Math.min(yuv.length, buffer.capacity());
            buffer.clear();
            buffer.put(yuv, 0, n);
            return n;
        }
        int n = 0;
        for (int p = 0; p < 3; p++) {
            int s = p == 0 ? 0 : 1;
            Image.Plane plane = image.getPlanes()[p];
            for (int y = 0; y < h >> s; y++) {
                for (int x = 0; x < w >> s; x++, n++) {
                    plane.getBuffer().put(y * plane.getRowStride() + x * plane.getPixelStride(), yuv[n]);
                }
            }
        }
        return n;
    }

    private static byte[] yuv(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] argb = new int[w * h];
        picture.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h * 3 / 2];
        int n = 0;
        for (int p = 0; p < 3; p++) {
            int s = p == 0 ? 0 : 1;
            for (int y = 0; y < h >> s; y++) {
                for (int x = 0; x < w >> s; x++, n++) {
                    int c = argb[(y << s) * w + (x << s)];
                    int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                    yuv[n] = (byte) (p == 0 ? ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16
                            : p == 1 ? ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128
                            : ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    private static void drain(MediaCodec encoder, MediaMuxer muxer, MediaCodec.BufferInfo info, int[] track, boolean endOfStream) {
        for (int tries = 0; tries < 500; ) {
            int index = encoder.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                tries++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                startMuxer(encoder, muxer, track);
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && data != null) {
                    startMuxer(encoder, muxer, track);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track[0], data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private static void startMuxer(MediaCodec encoder, MediaMuxer muxer, int[] track) {
        if (track[0] < 0) {
            track[0] = muxer.addTrack(encoder.getOutputFormat());
            muxer.start();
        }
    }
}
