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
 * Draws an animation over a video between two of its frames (30 per second). The frames are
 * scaled by scaleRatio; with fadeOutAnimation the animation fades out over its last half second.
 * The video's own sound is kept. Runs on its own thread once started.
 */
public class AddVideoAnimationComposer extends Thread {
    private static final float BIT_RATIO = 6.5f;

    private final String inputFileName;
    private final String destFileName;
    private final int startAnimationFrame;
    private final int endAnimationFrame;
    private final boolean fadeOutAnimation;
    private final VideoAnimationDrawable drawable;
    private final float scaleRatio;
    private final MovieGeneratorProgressCallback callback;

    public AddVideoAnimationComposer(String inputFileName, String destFileName, int startAnimationFrame,
                                     int endAnimationFrame, boolean fadeOutAnimation, VideoAnimationDrawable drawable,
                                     float scaleRatio, MovieGeneratorProgressCallback callback) {
        this.inputFileName = inputFileName;
        this.destFileName = destFileName;
        this.startAnimationFrame = startAnimationFrame;
        this.endAnimationFrame = endAnimationFrame;
        this.fadeOutAnimation = fadeOutAnimation;
        this.drawable = drawable;
        this.scaleRatio = scaleRatio;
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
            int width = (int) (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) * scaleRatio) & ~1;
            int height = (int) (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) * scaleRatio) & ~1;
            int frameCount = (int) (durationMs * FrameEncoder.FPS / 1000);
            encoder = new FrameEncoder(silent.getPath(), width, height, BIT_RATIO, false);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Rect dst = new Rect(0, 0, width, height);
            int fadeFrames = FrameEncoder.FPS / 2;
            for (int i = 0; i < frameCount; i++) {
                Bitmap frame = retriever.getFrameAtTime(i * 1000000L / FrameEncoder.FPS,
                        MediaMetadataRetriever.OPTION_CLOSEST);
                Canvas canvas = encoder.getSurface().lockCanvas(null);
                canvas.drawColor(Color.BLACK);
                if (frame != null) {
                    canvas.drawBitmap(frame, null, dst, paint);
                    frame.recycle();
                }
                if (i >= startAnimationFrame && i < endAnimationFrame) {
                    int alpha = 255;
                    if (fadeOutAnimation && endAnimationFrame - i <= fadeFrames) {
                        alpha = 255 * (endAnimationFrame - i) / fadeFrames;
                    }
                    int layer = canvas.saveLayerAlpha(0, 0, width, height, alpha);
                    drawable.draw((i - startAnimationFrame) * 1f / (endAnimationFrame - startAnimationFrame), canvas);
                    canvas.restoreToCount(layer);
                }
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
