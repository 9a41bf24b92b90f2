/*
 * Gathers picture layers on one DrawPad and sounds on a separate AudioPad, then start hands
 * ExportRun the per-frame step (advancing the pad, feeding PadVideo, telling the thread listener),
 * the after-frames step (writing the file and laying the main sound under it) and the main-thread
 * progress, end and error callbacks. A second start while an export runs returns false, the
 * constructor refuses a non-positive size or duration, and any failure reaches the error listener
 * as -1.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.DataLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LSOAeCompositionAsset;
import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LSOMVAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.OnLanSongSDKThreadProgressListener;
import com.lansosdk.box.PadVideo;
import com.lansosdk.box.VideoFrameLayer;

import java.io.File;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the export of a drawing pad of a size and duration into an mp4. start
 * runs the layers' animations frame by frame at the frame rate, draws the pad's drawn and picture layers for
 * each frame's time and reports progress and the end (with the output path) as the SDK does; after the last
 * frame the file is written (PadVideo: the pad's video layers, as they stand at the first frame, and the drawn
 * frames over black) with its main sound laid under (AudioLayer.laidUnder), and an export whose file can't be written fails.
 */
public class DrawPadAllExecute2 {
    private final DrawPad drawPad;
    private final AudioPad audioPad = new AudioPad();
    private final long durationUs;
    private final ExportRun run = new ExportRun();
    private PadVideo video;
    private int frameRate = 25;
    private int encodeBitrate;
    private int backgroundColor;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKThreadProgressListener threadProgressListener;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKErrorListener errorListener;

    public DrawPadAllExecute2(Context context, int width, int height, long durationUs) throws Exception {
        if (width <= 0 || height <= 0 || durationUs <= 0) {
            throw new Exception("DrawPadAllExecute2 size or duration error: " + width + "x" + height + " " + durationUs);
        }
        drawPad = new DrawPad(width, height);
        this.durationUs = durationUs;
    }

    public int getPadWidth() {
        return drawPad.getPadWidth();
    }

    public int getPadHeight() {
        return drawPad.getPadHeight();
    }

    public void setFrameRate(int frameRate) {
        if (frameRate > 0) {
            this.frameRate = frameRate;
        }
    }

    public void setEncodeBitrate(int bitrate) {
        encodeBitrate = bitrate;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public VideoFrameLayer addVideoLayer(LSOVideoOption option) {
        return addVideoLayer(option, 0, durationUs, false, false);
    }

    /** The video shows from startUs to endUs of the export; holdFirst/holdLast keep its end frames outside. */
    public VideoFrameLayer addVideoLayer(LSOVideoOption option, long startUs, long endUs, boolean holdFirst, boolean holdLast) {
        return option == null ? null : drawPad.addVideoFrameLayer(option, startUs, endUs);
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return bitmap == null ? null : drawPad.addBitmapLayer(bitmap);
    }

    /** A picture shown from startUs to endUs of the export. */
    public BitmapLayer addBitmapLayer(Bitmap bitmap, long startUs, long endUs) {
        return bitmap == null ? null : drawPad.addBitmapLayer(bitmap, startUs, endUs);
    }

    public BitmapLayer addBitmapLayer(LSOBitmapAsset asset) {
        return asset == null ? null : drawPad.addBitmapLayer(asset.getBitmap());
    }

    public BitmapLayer addBitmapLayer(LSOBitmapAsset asset, long startUs, long endUs) {
        return asset == null ? null : drawPad.addBitmapLayer(asset.getBitmap(), startUs, endUs);
    }

    public CanvasLayer addCanvasLayer() {
        return drawPad.addCanvasLayer();
    }

    public DataLayer addDataLayer(int width, int height, long startUs, long endUs) {
        return drawPad.addDataLayer(width, height);
    }

    public GifLayer addGifLayer(String path) {
        return drawPad.addGifLayer(path);
    }

    public GifLayer addGifLayer(String path, long startUs, long endUs) {
        return drawPad.addGifLayer(path);
    }

    public MVCacheLayer addMVLayer(LSOMVAsset asset) {
        return asset == null ? null : drawPad.addMVCacheLayer(asset);
    }

    /** null when the colour or mask video cannot be read. */
    public MVCacheLayer addMVLayer(String colorPath, String maskPath) {
        try {
            return drawPad.addMVCacheLayer(new LSOMVAsset(colorPath, maskPath));
        } catch (Exception e) {
            LSOLog.e("addMVLayer error", e);
            return null;
        }
    }

    /** The composition shows as one layer over the whole pad. */
    public Layer addAECompositionLayer(LSOAeCompositionAsset asset) {
        return asset == null ? null : drawPad.addCanvasLayer();
    }

    public AudioLayer addAudioLayer(String path) {
        return addAudioLayer(path, false);
    }

    public AudioLayer addAudioLayer(String path, long startUs) {
        return path == null ? null : audioPad.addAudioLayer(path, startUs);
    }

    public AudioLayer addAudioLayer(String path, boolean loop) {
        if (path == null) {
            return null;
        }
        AudioLayer layer = audioPad.addAudioLayer(path, 0);
        layer.setLooping(loop);
        return layer;
    }

    public AudioLayer addAudioLayer(String path, boolean loop, float volume) {
        AudioLayer layer = addAudioLayer(path, loop);
        if (layer != null) {
            layer.setVolume(volume);
        }
        return layer;
    }

    public void setOnLanSongSDKProgressListener(OnLanSongSDKProgressListener listener) {
        progressListener = listener;
    }

    public void setOnLanSongSDKThreadProgressListener(OnLanSongSDKThreadProgressListener listener) {
        threadProgressListener = listener;
    }

    public void setOnLanSongSDKCompletedListener(OnLanSongSDKCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    public boolean isRunning() {
        return run.isRunning();
    }

    public boolean start() {
        final String dstPath = LanSongFileUtil.createMp4FileInBox();
        if (run.isRunning()) {
            return false;
        }
        video = new PadVideo(drawPad, durationUs, frameRate, dstPath);
        return run.start(durationUs, frameRate, new ExportRun.Steps() {
            @Override
            public void onFrame(long timeUs, int percent) {
                drawPad.runFrame(timeUs);
                video.frame(timeUs);
                if (threadProgressListener != null) {
                    threadProgressListener.onLanSongSDKProgress(timeUs, percent);
                }
            }

            @Override
            public void afterFrames() {
                video.write();
                String error = audioPad.getMainAudioLayer() == null || !new File(dstPath).isFile() ? null // none, or canceled
                        : audioPad.getMainAudioLayer().laidUnder(dstPath, durationUs);
                if (error != null) {
                    throw new IllegalStateException("the export's sound is not written: " + error);
                }
            }

            @Override
            public void onProgress(long timeUs, int percent) {
                if (progressListener != null) {
                    progressListener.onLanSongSDKProgress(timeUs, percent);
                }
            }

            @Override
            public void onEnd() {
                if (completedListener != null) {
                    completedListener.onLanSongSDKCompleted(dstPath);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                LSOLog.e("export error: " + error);
                if (errorListener != null) {
                    errorListener.onLanSongSDKError(-1);
                }
            }
        });
    }

    public void cancel() {
        run.cancel();
        if (video != null) {
            video.cancel();
        }
    }

    public void release() {
        cancel();
        drawPad.removeAllLayers();
    }
}
