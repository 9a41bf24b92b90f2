package com.lansosdk.videoeditor;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in helper for the LanSong video SDK (com.lansosdk), which renders nothing: writes the
 * pictures drawn on {@link #frame} as an H.264 MP4, through Android's MediaCodec and MediaMuxer.
 */
class VideoFile {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    final Bitmap frame;
    private final MediaCodec encoder;
    private final MediaMuxer muxer;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int track = -1;
    private long lastTimeUs;
    boolean released;

    VideoFile(String path, int width, int height, int frameRate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Encodes the picture now on frame, shown from timeUs. */
    synchronized void frameDrawn(long timeUs) {
        if (released) {
            return;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        int index = encoder.dequeueInputBuffer(-1);
        Image image = encoder.getInputImage(index);
        ByteBuffer buffer = image == null ? encoder.getInputBuffer(index) : null;
        int n = 0;
        for (int p = 0; p < 3; p++) {
            int s = p == 0 ? 0 : 1;
            for (int y = 0; y < h >> s; y++) {
                for (int x = 0; x < w >> s; x++, n++) {
                    byte v = yuv(argb[(y << s) * w + (x << s)], p);
                    if (image != null) {
                        Image.Plane plane = image.getPlanes()[p];
                        plane.getBuffer().put(y * plane.getRowStride() + x * plane.getPixelStride(), v);
                    } else if (n < buffer.capacity()) {
                        buffer.put(n, v);
                    }
                }
            }
        }
        // Planar YUV 4:2:0, as far as the codec's input buffer holds it.
        encoder.queueInputBuffer(index, 0, image != null ? n : Math.min(n, buffer.capacity()), timeUs, 0);
        lastTimeUs = timeUs;
        drain(false);
    }

    private static byte yuv(int c, int plane) {
        int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
        if (plane == 0) {
            return (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
        }
        return (byte) (plane == 1 ? ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128 : ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
    }

    /** Ends the stream and closes the file. */
    synchronized void finish() {
        if (released) {
            return;
        }
        int index = encoder.dequeueInputBuffer(-1);
        encoder.queueInputBuffer(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
        release();
    }

    private void drain(boolean endOfStream) {
        for (int tries = 0; tries < 500; ) {
            int index = encoder.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                tries++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                startMuxer();
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && data != null) {
                    startMuxer();
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void startMuxer() {
        if (track < 0) {
            track = muxer.addTrack(encoder.getOutputFormat());
            muxer.start();
        }
    }

    /** Frees the encoder and the file; more calls do nothing. */
    synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        try {
            encoder.stop();
        } catch (RuntimeException ignored) {
        }
        encoder.release();
        try {
            if (track >= 0) {
                muxer.stop();
            }
        } catch (RuntimeException ignored) {
        }
        muxer.release();
        frame.recycle();
    }
}
