package com.android.anima.scene.composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import com.android.anima.api.AniConstants;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.api.VideoAnimationDrawable;

import java.io.File;

/**
 * Draws an animation over the whole video (30 frames per second, the animation's progress running
 * from 0 to 1), at the size its caller gives (FFmpegUtil.processAnimatedVideo hands VideoEditor the
 * video's width, height, whether to crop it into that size or fit it, and the bit-rate factor, in the
 * places that VideoEditor names the frames, the fade-out and the scale). The video's own sound is
 * kept. Runs on its own thread once started.
 */
public class AddVideoAnimationComposer extends Thread {
    private final String inputFileName;
    private final String destFileName;
    private final int width;
    private final int height;
    private final boolean crop;
    private final VideoAnimationDrawable drawable;
    private final float bitRatio;
    private final MovieGeneratorProgressCallback callback;

    public AddVideoAnimationComposer(String inputFileName, String destFileName, int width, int height,
                                     boolean crop, VideoAnimationDrawable drawable, float bitRatio,
                                     MovieGeneratorProgressCallback callback) {
        this.inputFileName = inputFileName;
        this.destFileName = destFileName;
        this.width = width & ~1;
        this.height = height & ~1;
        this.crop = crop;
        this.drawable = drawable;
        this.bitRatio = bitRatio;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onBegin();
        File silent = new File(destFileName + ".video.mp4");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FrameEncoder encoder = null;
        try {
            retriever.setDataSource(inputFileName);
            long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int frameCount = (int) (durationMs * FrameEncoder.FPS / 1000);
            encoder = new FrameEncoder(silent.getPath(), width, height, bitRatio, false);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            for (int i = 0; i < frameCount; i++) {
                Bitmap frame = retriever.getFrameAtTime(i * 1000000L / FrameEncoder.FPS,
                        MediaMetadataRetriever.OPTION_CLOSEST);
                Canvas canvas = encoder.getSurface().lockCanvas(null);
                canvas.drawColor(Color.BLACK);
                if (frame != null) {
                    // cropped: the frame covers the size; else it lies whole inside it
                    float scale = crop ? Math.max(width * 1f / frame.getWidth(), height * 1f / frame.getHeight())
                            : Math.min(width * 1f / frame.getWidth(), height * 1f / frame.getHeight());
                    int w = Math.round(frame.getWidth() * scale), h = Math.round(frame.getHeight() * scale);
                    canvas.drawBitmap(frame, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
                    frame.recycle();
                }
                drawable.draw(i * 1f / frameCount, canvas);
                encoder.getSurface().unlockCanvasAndPost(canvas);
                encoder.frameDrawn();
                callback.onProgress((i + 1f) / frameCount * 0.9f);
            }
            encoder.finish();
            encoder = null;
            MediaTracks.remux(silent.getPath(), inputFileName, destFileName);
            callback.onProgress(1f);
            callback.onFinish(new File(destFileName), 1f);
        } catch (Exception e) {
            e.printStackTrace();
            if (encoder != null) {
                encoder.release();
            }
            callback.onFail(AniConstants.CODE_MOVIE_GENERATOR_ERROR_OTHER);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            silent.delete();
        }
    }
}
