/*
 * Feeds drawn frames into a MediaCodec H.264 encoder and copies its output samples into a
 * MediaMuxer file. The caller draws on getSurface, calls frameDrawn once per frame and ends with
 * finish, which marks the end of input, drains the rest and frees everything. release alone frees
 * everything without ending the stream. Each frameDrawn drains only the output that is ready. The
 * muxer track is added on the first output format or sample.
 */
package com.android.anima.scene.composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes drawn frames into an H.264 MP4 at 30 frames per second. The frames are drawn on
 * getSurface(): with surface input that is the encoder's own input surface; otherwise it is a
 * surface whose canvas draws into a bitmap, whose pixels are converted to YUV for the encoder. Frames are stamped by their order,
 * 1/30 s apart, however fast they are drawn.
 */
class FrameEncoder {
    static final int FPS = 30;
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    private final boolean surfaceInput;
    private final MediaCodec encoder;
    private final MediaMuxer muxer;
    private BitmapSurface bitmapSurface;
    private Surface surface;
    private int trackIndex = -1;
    private int queuedFrames;
    /**
     * Output stamps are rebuilt from this count, so the samples are written at 0, 33333, 66666 µs
     * and so on, whatever stamps the encoder reported.
     */
    private int writtenFrames;

    /**
     * The bit rate is width*height*bitRatio, so 720*1280*4 gives 3686400, with a key frame every
     * second. The input surface has to be created between configure and start.
     */
    FrameEncoder(String outputPath, int width, int height, float bitRatio, boolean surfaceInput) throws IOException {
        this.surfaceInput = surfaceInput;
        File parent = new File(outputPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, surfaceInput
                ? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (width * height * bitRatio));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MIME);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        if (surfaceInput) {
            surface = encoder.createInputSurface();
        } else {
            bitmapSurface = new BitmapSurface(width, height);
            surface = bitmapSurface;
        }
        encoder.start();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    Surface getSurface() {
        return surface;
    }

    private static long ptsOf(int frame) {
        return frame * 1000000L / FPS;
    }

    /**
     * Call once after each frame has been drawn and posted on getSurface().
     */
    void frameDrawn() {
        // With surface input the frame has already gone to the encoder, so only the count and the
        // drain remain. Otherwise the bitmap is read back and converted into an input buffer;
        // waiting on -1 blocks until a buffer is free.
        if (!surfaceInput) {
            Bitmap frame = bitmapSurface.bitmap;
            int[] argb = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(argb, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            int index = encoder.dequeueInputBuffer(-1);
            int size;
            // When the codec gives a planar Image, the size is one full luma plane plus two
            // quarter planes, so 1280*720 gives 1382400 bytes. Without one, the converter writes
            // I420 into the raw buffer and returns the length.
            Image input = encoder.getInputImage(index);
            if (input != null) {
                YuvConverter.argbToYuv(argb, frame.getWidth(), frame.getHeight(), input);
                size = input.getWidth() * input.getHeight() * 3 / 2;
            } else {
                size = YuvConverter.argbToI420(argb, frame.getWidth(), frame.getHeight(), encoder.getInputBuffer(index));
            }
            encoder.queueInputBuffer(index, 0, size, ptsOf(queuedFrames), 0);
        }
        // This is counted for both input kinds, so finish stamps its end-of-stream buffer just
        // after the last frame.
        queuedFrames++;
        drain(false);
    }

    /**
     * Ends the stream and closes the file.
     */
    void finish() {
        // Buffer input ends the stream with an empty buffer flagged end of stream. drain(true)
        // then polls until that flag comes out.
        if (surfaceInput) {
            encoder.signalEndOfInputStream();
        } else {
            int index = encoder.dequeueInputBuffer(-1);
            encoder.queueInputBuffer(index, 0, 0, ptsOf(queuedFrames), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        drain(true);
        release();
    }

    /**
     * When endOfStream is false, the loop returns on the first empty wait. When it is true, the
     * loop polls on until the end-of-stream buffer is seen. Codec-config buffers are released but
     * not written, because the muxer takes that data from the output format.
     */
    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                startMuxer();
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && data != null) {
                    startMuxer();
                    // The encoder's own stamp is replaced here, which gives the even 1/30 s
                    // spacing.
                    info.presentationTimeUs = ptsOf(writtenFrames++);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * addTrack has to come before muxer.start, and this guard makes both happen once; trackIndex
     * >= 0 records that they did.
     */
    private void startMuxer() {
        if (trackIndex < 0) {
            trackIndex = muxer.addTrack(encoder.getOutputFormat());
            muxer.start();
        }
    }

    /**
     * Frees the encoder, the drawing surface and the file; safe to call more than once.
     */
    void release() {
        // stop can throw when the codec never started or has failed; that is ignored so the
        // freeing goes on.
        try {
            encoder.stop();
        } catch (Exception ignored) {
        }
        encoder.release();
        if (bitmapSurface != null) {
            bitmapSurface.bitmap.recycle();
            bitmapSurface.release();
            bitmapSurface.texture.release();
        } else if (surface != null) {
            surface.release();
        }
        try {
            // A muxer that never started is not stopped; resetting trackIndex below makes a second
            // call skip this.
            if (trackIndex >= 0) {
                muxer.stop();
            }
        } catch (Exception ignored) {
        }
        muxer.release();
        trackIndex = -1;
    }

    /**
     * A surface whose canvas draws into a bitmap of the frame size, so that the frames drawn on it
     * can be read back pixel by pixel.
     */
    static class BitmapSurface extends Surface {
        final Bitmap bitmap;
        private final SurfaceTexture texture;

        BitmapSurface(int width, int height) {
            this(new SurfaceTexture(0), width, height);
        }

        private BitmapSurface(SurfaceTexture texture, int width, int height) {
            super(texture);
            this.texture = texture;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * Each lock returns a new Canvas over the same bitmap, and the dirty rect is ignored. The
         * bitmap is never cleared between frames, so each frame has to paint all of it or it keeps
         * what the previous frame left.
         */
        @Override
        public Canvas lockCanvas(Rect inOutDirty) {
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }
}
