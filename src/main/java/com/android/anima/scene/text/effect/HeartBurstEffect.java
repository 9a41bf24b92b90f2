/*
 * Draws each word of a text line as a heart burst. A word first flips in around its vertical axis
 * on a schedule staggered by word index. Then, in its burst window, an arrow sweeps across it, a
 * large spinning heart fades out behind it, small heart particles fly outward from its center, and
 * the word pulses in scale before drifting away. prepare builds one state per word, keyed by word
 * index, holding a random drift and the flip window. drawWord reads that state without a null
 * check, so prepare has to run first. On a word's first draw, drawWord fills in the burst duration
 * and particles, then picks the phase by comparing the frame arguments.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartBurstEffect extends TextEffect {
    /**
     * Number of frames over which the large heart fades to zero alpha; it also normalises the
     * heart's spin ratio.
     */
    float burstFrames;
    LinearInterpolator linearInterpolator;
    Bitmap arrowBitmap;
    Paint arrowPaint;
    Bitmap heartBitmap;
    private Bitmap[] smallHeartBitmaps;
    Paint heartPaint;
    /**
     * Per-word animation state keyed by wordIndex; every word of every line gets an entry in
     * prepare.
     */
    SparseArray<HeartWordState> heartStates = new SparseArray<>();
    Random random;
    /**
     * Lower bound, in frames, on a word's burst duration.
     */
    float minDelay;
    /**
     * Particles start at a random offset of up to this many frames after the line's show frame.
     */
    float particleDelay;
    /**
     * Fixed lifetime of each particle in frames.
     */
    float particleLife;
    /**
     * Frames over which a particle fades in at the start of its life.
     */
    float fadeInAlpha;
    /**
     * Frames over which a particle fades out at the end of its life.
     */
    float fadeOutAlpha;
    /**
     * Base frame for the flip-in; each word's flip starts at this value plus its index times
     * frameSpacing.
     */
    float timeOffset;
    /**
     * Frame stagger between consecutive word indices for the flip-in.
     */
    float frameSpacing;
    /**
     * Length of each word's flip-in in frames.
     */
    float fadeInFrames;
    private float horizontalSpread;
    private float verticalSpread;
    private float particleSize;

    /**
     * Holds one word's drift, flip window and lazily created burst data; initialized guards the
     * one-time setup done in drawWord.
     */
    class HeartWordState {
        List<BurstParticle> particles;
        boolean initialized = false;
        float duration;
        float driftX;
        float flipEnd;
        float driftY;
        float flipStart;

        HeartWordState() {
        }
    }

    public HeartBurstEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo line) {
        super(scene, line);
        // Frame delay from the style minus the style's advance-show amount, so flips can begin
        // before the configured delay.
        this.timeOffset = ((float) scene.style4.getTimeDelayFrame()) - scene.style4.timeAdvanceShow;
        this.heartBitmap = SubtitleScene.loadBitmapCached(scene.style4.bmpCacheHm, "TxtKadian_38_heart", R.drawable.kadian_heart_white, "");
        this.arrowBitmap = SubtitleScene.loadBitmapCached(scene.style4.bmpCacheHm, "TxtKadian_38_arrow", R.drawable.kadian_arrow, "");
        // The five small particle bitmaps are decoded directly from resources on each
        // construction, not through the style's bitmap cache.
        this.smallHeartBitmaps = new Bitmap[5];
        this.smallHeartBitmaps[0] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_1);
        this.smallHeartBitmaps[1] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_2);
        this.smallHeartBitmaps[2] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_3);
        this.smallHeartBitmaps[3] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_4);
        this.smallHeartBitmaps[4] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_5);
        this.minDelay = 51.0f;
        this.burstFrames = 21.0f;
        this.random = new Random();
        this.frameSpacing = 3.6f;
        this.fadeInFrames = 14.4f;
        this.particleDelay = 24.0f;
        this.particleLife = 72.0f;
        this.fadeInAlpha = 9.0f;
        this.fadeOutAlpha = 12.0f;
        scene.getRealWidth(50.0f);
        scene.getRealWidth(50.0f);
        this.linearInterpolator = new LinearInterpolator();
        this.heartPaint = new Paint();
        this.arrowPaint = new Paint();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Two scaled width units, used as the largest drift in pixels per frame after the word's
        // burst.
        float realWidth = this.scene.getRealWidth(2.0f);
        this.particleSize = this.scene.getRealWidth(16.0f);
        this.horizontalSpread = this.scene.getRealWidth(100.0f);
        this.verticalSpread = this.scene.getRealHeight(60.0f);
        int i = 0;
        int size = this.txtInfo.mLineList.size();
        while (i < size) {
            TxtSpiltHelper.Line line = this.txtInfo.mLineList.get(i);
            int k = 0;
            int lSize = line.words.size();
            while (k < lSize) {
                TxtSpiltHelper.OneWord wordTotal = line.words.get(k);
                HeartWordState heartWordState = new HeartWordState();
                this.heartStates.put(wordTotal.wordIndex, heartWordState);
                // Horizontal drift factor in [-1, 1), scaled to pixels below.
                heartWordState.driftX = (this.random.nextFloat() - 0.5f) * 2.0f;
                float driftYFactor = this.random.nextFloat();
                heartWordState.driftY = driftYFactor;
                // Vertical drift factors in (0, 0.2) are raised by 0.2, so the factor is either
                // exactly 0 or at least 0.2 (for example 0.1 becomes 0.3). It is never negative,
                // so a drifting word moves down or stays level.
                if (driftYFactor > 0.0f && driftYFactor < 0.2f) {
                    heartWordState.driftY = driftYFactor + 0.2f;
                }
                // Converts both factors into pixels per frame; drawWord multiplies them by elapsed
                // frames.
                heartWordState.driftX *= realWidth;
                heartWordState.driftY *= realWidth;
                // Stagger example: word index 5 gives 5 × 3.6 = 18 frames after timeOffset, and
                // its flip ends 14.4 frames later.
                float add = ((float) wordTotal.wordIndex) * this.frameSpacing;
                heartWordState.flipStart = this.timeOffset + add;
                heartWordState.flipEnd = heartWordState.flipStart + this.fadeInFrames;
                k++;
            }
            i++;
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord now_word, TextPaint base_img_paint, int scene_ms_from_start, float percent, int keyframe_ms_from_start, float delay_percent) {
        HeartWordState heartWordState = this.heartStates.get(now_word.wordIndex);
        if (!heartWordState.initialized) {
            heartWordState.initialized = true;
            // The burst lasts at least 51 frames; a larger delay_percent is used as the duration
            // instead.
            heartWordState.duration = Math.max(this.minDelay, delay_percent);
            // Particle start frames are based on the scene start value given at this first draw,
            // so later changes to that argument do not move them.
            heartWordState.particles = createParticles(now_word, scene_ms_from_start);
        }
        Matrix matrix;
        // Frames before the scene start belong to the flip phase. Frames from the start until
        // start plus duration belong to the burst. Outside both ranges nothing is drawn, which
        // includes the time before flipStart.
        if (keyframe_ms_from_start < scene_ms_from_start) {
            // the word flips in around the Y axis before its burst
            if (((float) keyframe_ms_from_start) >= heartWordState.flipEnd) {
                // After the flip has finished, the word is drawn flat until the burst begins.
                this.scene.drawWordPlain(canvas, base_img_paint, now_word, this.scene.style4);
            } else if (((float) keyframe_ms_from_start) >= heartWordState.flipStart) {
                float local_percent_a = this.linearInterpolator.getInterpolation((((float) keyframe_ms_from_start) - heartWordState.flipStart) / (heartWordState.flipEnd - heartWordState.flipStart));
                canvas.save();
                // The flip angle falls linearly from 90 degrees at flipStart to 0 at flipEnd;
                // halfway through it is 45.
                float moveIn_percent = (1.0f - local_percent_a) * 90.0f;
                matrix = buildMatrix(0.0f, moveIn_percent, 0.0f, now_word.getWordShowRectF().centerX(), now_word.getWordShowRectF().centerY());
                // The current canvas matrix is concatenated after the flip, because setMatrix
                // replaces the canvas transform instead of adding to it.
                matrix.postConcat(canvas.getMatrix());
                canvas.setMatrix(matrix);
                this.scene.drawWordPlain(canvas, base_img_paint, now_word, this.scene.style4);
                canvas.restore();
            }
        } else if (((float) keyframe_ms_from_start) < heartWordState.duration + ((float) scene_ms_from_start)) {
            int i = keyframe_ms_from_start - scene_ms_from_start;
            int i2;
            // The word stays opaque for the first half of its progress. After that, its alpha
            // falls with elapsed frames over duration plus half the delay: with duration 51, delay
            // 0 and 40 frames elapsed, (1 − 40/51) × 255 gives 55.
            if (percent > 0.5d) {
                i2 = (int) ((1.0f - (((float) i) / (heartWordState.duration + (delay_percent / 2.0f)))) * 255.0f);
            } else {
                i2 = 255;
            }
            base_img_paint.setAlpha(i2);
            // Frames left in the burst. The heart stays fully opaque until the last 21 frames,
            // then fades linearly; with 7 frames left, 255 × 7 / 21 = 85.
            float frames = heartWordState.duration - ((float) i);
            float frameAlpha = (float) (frames < this.burstFrames ? (int) ((255.0f * frames) / this.burstFrames) : 255);
            this.heartPaint.setAlpha((int) frameAlpha);
            // The arrow starts one word-width to the left and slides onto the word rectangle as
            // percent rises to 1; from then on it is no longer drawn.
            if (percent < 1.0f) {
                canvas.save();
                canvas.translate(now_word.getWordShowRectF().width() * (percent - 1.0f), 0.0f);
                canvas.drawBitmap(this.arrowBitmap, null, now_word.getWordShowRectF(), this.arrowPaint);
                canvas.restore();
            }
            // The spin ratio counts down to 0 at the end of the burst. At the burst start with
            // duration 51 it is 51 / 21 ≈ 2.43, which gives about 270 × 2.43 ≈ 656 degrees.
            float rotateRatio = (heartWordState.duration - ((float) i)) / this.burstFrames;
            canvas.save();
            matrix = buildMatrix(0.0f, (1.5f * 180.0f) * rotateRatio, 0.0f, now_word.getWordShowRectF().centerX(), now_word.getWordShowRectF().centerY());
            matrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(matrix);
            canvas.drawBitmap(this.heartBitmap, null, now_word.getWordShowRectF(), this.heartPaint);
            canvas.restore();
            // Particles reuse heartPaint, so its alpha is overwritten for each one; the large
            // heart has already been drawn with its own alpha.
            for (BurstParticle particle : heartWordState.particles) {
                if (((float) keyframe_ms_from_start) >= particle.startFrame && ((float) keyframe_ms_from_start) < particle.endFrame) {
                    frames = ((float) keyframe_ms_from_start) - particle.startFrame;
                    float particleProgress = frames / (particle.endFrame - particle.startFrame);
                    if (((float) keyframe_ms_from_start) < particle.startFrame + this.fadeInAlpha) {
                        // Fade-in runs from alpha 50 at the particle's start to 250 after
                        // fadeInAlpha frames.
                        this.heartPaint.setAlpha((int) ((200.0f * frames) / this.fadeInAlpha + 50.0f));
                    } else if (((float) keyframe_ms_from_start) >= particle.endFrame - this.fadeOutAlpha) {
                        // Fade-out runs from alpha 255, fadeOutAlpha frames before the end, down
                        // to 30 at endFrame.
                        this.heartPaint.setAlpha((int) ((1.0f - ((((float) keyframe_ms_from_start) - particle.endFrame + this.fadeOutAlpha) / this.fadeOutAlpha)) * 225.0f + 30.0f));
                    } else {
                        this.heartPaint.setAlpha(255);
                    }
                    RectF destRect = new RectF();
                    // The particle center moves linearly from the word center to its end point
                    // over its life; it is drawn as a square of particle.size.
                    float centerX = particle.startX + ((particle.endX - particle.startX) * particleProgress);
                    float centerY = particle.startY + ((particle.endY - particle.startY) * particleProgress);
                    float halfSize = particle.size / 2.0f;
                    destRect.left = centerX - halfSize;
                    destRect.right = destRect.left + particle.size;
                    destRect.top = centerY - halfSize;
                    destRect.bottom = destRect.top + particle.size;
                    canvas.drawBitmap(particle.bitmap, null, destRect, this.heartPaint);
                }
            }
            canvas.save();
            float word_scale;
            // The word scale pulses from 1 up to 1.4 at percent 0.5, then back to 1 at percent 1;
            // for example, percent 0.25 gives 1.2.
            if (percent <= 0.5f) {
                word_scale = 1.0f + (0.4f * percent) / 0.5f;
                canvas.scale(word_scale, word_scale, now_word.getWordShowRectF().centerX(), now_word.getWordShowRectF().centerY());
            } else if (percent < 1.0f) {
                word_scale = 1.0f + (0.4f * (1.0f - percent)) / 0.5f;
                canvas.scale(word_scale, word_scale, now_word.getWordShowRectF().centerX(), now_word.getWordShowRectF().centerY());
            }
            if (percent >= 1.0f) {
                // Once percent reaches 1, the drift offset is the drift rate times (keyframe −
                // delay − scene start); for example, 1.5 px per frame over 10 frames gives 15 px.
                float realTime = (((float) keyframe_ms_from_start) - delay_percent) - ((float) scene_ms_from_start);
                canvas.translate(heartWordState.driftX * realTime, realTime * heartWordState.driftY);
            }
            // The word is drawn last, so it sits above the heart and the particles.
            this.scene.drawWordPlain(canvas, base_img_paint, now_word, this.scene.style4);
            canvas.restore();
        }
    }

    private List<BurstParticle> createParticles(TxtSpiltHelper.OneWord word, int line_show_frame) {
        List<BurstParticle> particles = new ArrayList<>();
        // Each word gets 4 to 6 particles.
        int particleCount = this.random.nextInt(3) + 4;
        for (int i = 0; i < particleCount; i++) {
            BurstParticle particle = new BurstParticle();
            // nextInt(12) % 5 picks bitmaps 0 and 1 with chance 3/12 each, and bitmaps 2 to 4 with
            // chance 2/12 each.
            particle.bitmap = this.smallHeartBitmaps[this.random.nextInt(12) % this.smallHeartBitmaps.length];
            particle.startX = word.getWordShowRectF().centerX();
            particle.startY = word.getWordShowRectF().centerY();
            // Direction factors are in [-1, 1); each axis is remapped on its own.
            float angleX = (this.random.nextFloat() - 0.5f) * 2.0f;
            float angleY = (this.random.nextFloat() - 0.5f) * 2.0f;
            // push the direction away from the word's center
            if (angleX > 0.2f) {
                // Magnitudes above 0.2 map into (0.36, 1.0); for example 0.5 becomes 0.6. Values
                // within ±0.2 are left as they are.
                angleX = (angleX * 0.8f) + 0.2f;
            } else if (angleX < -0.2f) {
                angleX = (angleX * 0.8f) - 0.2f;
            }
            if (angleY > 0.2f) {
                angleY = (angleY * 0.8f) + 0.2f;
            } else if (angleY < -0.2f) {
                angleY = (angleY * 0.8f) - 0.2f;
            }
            // End points lie within the scaled horizontal and vertical spread of the word center.
            particle.endX = word.getWordShowRectF().centerX() + (this.horizontalSpread * angleX);
            particle.endY = word.getWordShowRectF().centerY() + (this.verticalSpread * angleY);
            // Each particle starts within particleDelay frames after the line show frame and lives
            // for particleLife frames.
            particle.startFrame = ((float) line_show_frame) + (this.particleDelay * this.random.nextFloat());
            particle.endFrame = particle.startFrame + this.particleLife;
            // Size is random between two thirds of particleSize and the full particleSize.
            particle.size = (2.0f * this.particleSize) / 3.0f + ((this.particleSize / 3.0f) * this.random.nextFloat());
            particles.add(particle);
        }
        return particles;
    }
}
