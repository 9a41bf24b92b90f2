package com.valtara.time3d.render.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

/**
 * Decodes a video file's picture track into a Surface, looping. With sync on, frames are shown at
 * their own pace; seekTo jumps to a position (ms), shown at once.
 */
public class VideoDecoder extends BaseDecoder {
    private static final String TAG = "VideoDecoder";
    private final String path;
    private final Surface surface;
    private volatile boolean needSync = true;
    private volatile long seekToMs = -1;
    private long durationMs;

    /**
     * @param listener unused slot for a frame listener (callers pass null)
     */
    public VideoDecoder(String path, Object listener, Surface surface) {
        this.path = path;
        this.surface = surface;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = selectVideoTrack(extractor);
            if (track >= 0) {
                MediaFormat format = extractor.getTrackFormat(track);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + path + ": " + e);
        } finally {
            extractor.release();
        }
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public long getDuration() {
        return durationMs;
    }

    public void seekTo(int positionMs, boolean show) {
        seekToMs = positionMs;
        if (show) {
            goOn();
        }
    }

    private static int selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void run() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(path);
            int track = selectVideoTrack(extractor);
            if (track < 0) {
                return;
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, surface, null, 0);
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long startWall = System.currentTimeMillis();
            long startPts = 0;
            boolean inputDone = false;
            long beforeWait = System.currentTimeMillis();
            while (waitWhilePaused()) {
                startWall += System.currentTimeMillis() - beforeWait;
                if (seekToMs >= 0) {
                    extractor.seekTo(seekToMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    decoder.flush();
                    inputDone = false;
                    startPts = seekToMs;
                    startWall = System.currentTimeMillis();
                    seekToMs = -1;
                }
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = decoder.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    long ptsMs = info.presentationTimeUs / 1000;
                    if (needSync) {
                        long wait = (ptsMs - startPts) - (System.currentTimeMillis() - startWall);
                        if (wait > 0) {
                            Thread.sleep(wait);
                        }
                    }
                    decoder.releaseOutputBuffer(out, true);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        seekToMs = 0;
                    }
                } else if (inputDone && out == MediaCodec.INFO_TRY_AGAIN_LATER && durationMs <= 0) {
                    break;
                }
                beforeWait = System.currentTimeMillis();
            }
        } catch (Exception e) {
            Log.e(TAG, "decoding " + path + " failed: " + e);
        } finally {
            if (decoder != null) {
                try {
                    decoder.stop();
                    decoder.release();
                } catch (Exception ignored) {
                }
            }
            extractor.release();
            isRunning = false;
        }
    }
}
