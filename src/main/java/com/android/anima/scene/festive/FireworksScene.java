/*
 * Draws firework sparks once the ending scene's slide-in is done. initOnce scatters 540 Spark
 * objects at random canvas positions with staggered start frames. From frame
 * EndingScene.fadeFrames onward, afterDraw has each spark draw its current image. Every Spark
 * shares the outer scale and the lazily filled bitmap cache through loadFrame, and onDestroy
 * recycles that cache.
 */
package com.android.anima.scene.festive;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FireworksScene extends AniDecorateAdapter {

    /**
     * Thirteen images; their count sets both the cache size and how long each spark lasts.
     */
    public int[] frameIds = new int[]{
            R.drawable.fw_01,
            R.drawable.fw_02,
            R.drawable.fw_03,
            R.drawable.fw_04,
            R.drawable.fw_05,
            R.drawable.fw_06,
            R.drawable.fw_07,
            R.drawable.fw_08,
            R.drawable.fw_09,
            R.drawable.fw_10,
            R.drawable.fw_11,
            R.drawable.fw_12,
            R.drawable.fw_13
    };

    private float scale;
    private float baseWidth = 150f;

    private List<Spark> sparks = new ArrayList<>();

    /**
     * Lazy cache indexed like frameIds; entries stay null until loadFrame first asks for them.
     */
    public Bitmap[] frameBitmaps = new Bitmap[frameIds.length];

    public class Spark {
        public int[] frames;
        public float x;
        public float y;
        public int delay;
        private int frame;

        public Spark(float x, float y, int delay, int[] frames) {
            this.x = x;
            this.y = y;
            this.delay = delay;
            this.frames = frames;
        }

        public void draw(Canvas canvas, Paint paint, int frameIndex) {
            if (frameIndex < delay) {
                return;
            }
            // Each image is held for two frames. A spark with delay 10 shows image 2 on frame 15
            // and stops on frame 36, when the index reaches 13.
            int curFrame = (frameIndex - delay) / 2;
            if (curFrame >= frames.length) {
                return;
            }

            if (curFrame != frame) {
                frame = curFrame;
            }
            canvas.save();
            // Scaling about (x, y) and then drawing at (x, y) keeps the image's top-left corner
            // fixed on the spark position while resizing it.
            canvas.scale(scale, scale, this.x, this.y);
            Bitmap bitmap = loadFrame(frame);
            canvas.drawBitmap(bitmap, x, y, paint);
            canvas.restore();
        }
    }

    public FireworksScene(AnimationStep animationStep) {
        super(animationStep);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        // Sparks with a delay under 24 are partly skipped: a delay-0 spark is already at image 12
        // on frame 24, so only its last image shows.
        if (frameIndex < EndingScene.fadeFrames) {
            return;
        }
        for (Spark spark : sparks) {
            spark.draw(canvas, paint, frameIndex);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        this.getRealWidth(StartScene.borderWidth);
        int wWidth = (int) this.canvasWidth;
        int wHeight = (int) this.canvasHeight;
        // Ninety groups of six sparks; group i starts at frame 2i, so start frames run from 0 to
        // 178.
        for (int i = 0; i < 90; i++) {

            int frame = i * 2;
            int startFrame = frame;
            int startFrame1 = frame;
            int startFrame2 = frame;
            int startFrame3 = frame;
            int startFrame4 = frame;
            int startFrame5 = frame;
            // Random.nextInt needs a positive bound, so a canvas under one pixel wide or high
            // throws here.
            Spark spark = new Spark(new Random().nextInt(wWidth),
                    new Random().nextInt(wHeight), startFrame, frameIds);
            sparks.add(
                    spark);
            sparks.add(
                    new Spark(
                            new Random().nextInt(wWidth),
                            new Random().nextInt(wHeight),
                            startFrame1, frameIds));
            sparks.add(
                    new Spark(
                            new Random().nextInt(wWidth),
                            new Random().nextInt(wHeight),
                            startFrame2, frameIds));
            sparks.add(
                    new Spark(
                            new Random().nextInt(wWidth),
                            new Random().nextInt(wHeight),
                            startFrame3, frameIds));
            sparks.add(
                    new Spark(
                            new Random().nextInt(wWidth),
                            new Random().nextInt(wHeight),
                            startFrame4, frameIds));
            sparks.add(
                    new Spark(
                            new Random().nextInt(wWidth),
                            new Random().nextInt(wHeight),
                            startFrame5, frameIds));
        }

        Bitmap sample = loadFrame(0);
        // One factor for all thirteen images, sized from the first image's width.
        scale = this.getRealWidth(baseWidth) / sample.getWidth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only loaded entries are recycled, and each is nulled so a second destroy skips it.
        for (int i = 0; i < frameBitmaps.length; i++) {
            if (frameBitmaps[i] != null && !frameBitmaps[i].isRecycled()) {
                frameBitmaps[i].recycle();
                frameBitmaps[i] = null;
            }
        }
    }

    /**
     * Valid indices are 0 to 12. A missing entry is loaded through ImageUtils and stored, so after
     * onDestroy a later call loads it again.
     */
    public Bitmap loadFrame(int frame) {
        Bitmap bitmap = frameBitmaps[frame];
        if (bitmap == null) {
            bitmap = ImageUtils.getBitmap(frameIds[frame]);
            frameBitmaps[frame] = bitmap;
        }
        return bitmap;
    }
}
