package com.android.anima.scene.composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.android.anima.api.AniConstants;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.api.VideoAnimationDrawable;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Draws an animation over the whole video (30 frames per second, the animation's progress running
 * from 0 to 1), at the size its caller gives (FFmpegUtil.processAnimatedVideo hands VideoEditor the
 * video's width, height, whether to crop it into that size or fit it, and the bit-rate factor, in the
 * places that VideoEditor names the frames, the fade-out and the scale). The animation's frames are
 * drawn as transparent pictures, which ffmpeg lays over the video scaled into that size; the video's
 * own sound is kept. Runs on its own thread once started.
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
        File frames = new File(destFileName + ".frames");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputFileName);
            long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int frameCount = (int) (durationMs * FrameEncoder.FPS / 1000);
            frames.mkdirs();
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            for (int i = 0; i < frameCount; i++) {
                picture.eraseColor(Color.TRANSPARENT);
                drawable.draw(i * 1f / frameCount, canvas);
                try (OutputStream out = new FileOutputStream(new File(frames, String.format(Locale.ROOT, "%05d.png", i)))) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                callback.onProgress((i + 1f) / frameCount * 0.8f);
            }
            picture.recycle();
            // cropped: the video covers the size; else it lies whole inside it, on black
            String size = width + ":" + height;
            String fit = crop ? "scale=" + size + ":force_original_aspect_ratio=increase,crop=" + size
                    : "scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size + ":(ow-iw)/2:(oh-ih)/2";
            String[] command = {"-i", inputFileName, "-framerate", String.valueOf(FrameEncoder.FPS), "-i", frames.getPath() + "/%05d.png",
                    "-filter_complex", "[0:v]" + fit + ",setsar=1,fps=" + FrameEncoder.FPS + "[bg];[bg][1:v]overlay=shortest=1,format=yuv420p[v]",
                    "-map", "[v]", "-map", "0:a?", "-c:v", "libx264", "-b:v", String.valueOf((int) (width * height * bitRatio)),
                    "-y", destFileName};
            if (frameCount == 0 || FFmpeg.execute(TextUtils.join("&&&", command), "&&&") != 0) {
                throw new IllegalStateException("no video written: " + destFileName);
            }
            callback.onProgress(1f);
            callback.onFinish(new File(destFileName), 1f);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(AniConstants.CODE_MOVIE_GENERATOR_ERROR_OTHER);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            File[] written = frames.listFiles();
            for (int i = 0; written != null && i < written.length; i++) {
                written[i].delete();
            }
            frames.delete();
        }
    }
}
