/*
 * Fades each word out while a rabbit bitmap hops across it, and scatters glowing white particles
 * from the word's area. The first drawWord() call for a word creates an Emitter, which adds a
 * batch of particles to the shared particles list. Every later onWordDrawn() call for that word
 * draws the particles whose frame window covers the current value. prepare() must run before
 * onWordDrawn(), because that is where sparkRect and sparkSize are set. The value passed as
 * wordIndex is used as the current frame, and line and wordProgress serve as the word's start
 * frame and duration.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RabbitSparkEffect extends TextEffect {

    private Bitmap sparkBitmap;

    private RectF sparkRect;

    private Paint gradientPaint;
    /**
     * Four stop positions, matching the four colors in each particle's gradient.
     */
    private float[] gradientStops;
    private float sparkSize;

    class Particle {
        float startFrame;
        float endFrame;
        /**
         * The wordIndex of the word that spawned the particle, so drawSparkles only draws
         * particles belonging to the word being drawn.
         */
        int owner;
        float startX, startY;
        float speedX, speedY;
        int[] colors;
    }

    List<Particle> particles = new ArrayList<>();
    private Random random = new Random();
    private float fadeDuration;
    private final Paint bitmapPaint;
    /**
     * Keyed by wordIndex; an entry exists once that word's particles are spawned, which keeps each
     * word to a single batch.
     */
    private SparseArray<Emitter> emitters = new SparseArray<>();

    class Emitter {
        public void spawnParticles(TxtSpiltHelper.OneWord oneWord, int startFrame, float wordDurationFrame) {
            scene.getRealWidth(100);
            scene.getRealWidth(200);
            random.nextFloat();
            // random.nextInt(10) returns 0–9, so the count is 10–19.
            int maxParticles = random.nextInt(10) + 10; // 每个emitter发射10到19个粒子

            for (int i = 0; i < maxParticles; i++) {
                Particle particle = new Particle();
                particle.startX = oneWord.getWordShowRectF().left + random.nextFloat() * oneWord.getWordShowRectF().width();
                particle.startY = oneWord.getWordShowRectF().top + random.nextFloat() * oneWord.getWordShowRectF().height();
                // 随机速度分量，确保粒子向不同方向飞散
                particle.speedX = scene.getRealWidth(14) * (random.nextFloat() * 2 - 1);
                particle.speedY = scene.getRealWidth(20) * (random.nextFloat() * 2 - 1);
                particle.startFrame = startFrame;
                particle.owner = oneWord.wordIndex;
                // A particle outlives the word by a random extra 0 to just under 30 frames,
                // because nextFloat()/2·60 < 30.
                particle.endFrame = particle.startFrame + wordDurationFrame + random.nextFloat() / 2f * 60f;

                // Three white stops of falling alpha, set through TxtSpiltHelper.changeAlpha,
                // followed by 0 (fully transparent), so each spark fades toward its rim.
                particle.colors = new int[]{
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 100f),
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 70f),
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 40f),
                        0
                };

                // Expired particles stay in this list; drawSparkles filters them by word and frame.
                particles.add(particle);
            }
        }
    }


    public RabbitSparkEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);

        sparkBitmap = SubtitleScene.loadBitmapCached(scene.style4.bmpCacheHm, "TxtKadian_47_rabbit", R.drawable.txt_tuzi01, "");

        bitmapPaint = new Paint();

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientStops = new float[]{0.1f, 0.35f, 0.65f, 1f};

        // In frames. A particle starts fading this many frames before its endFrame.
        fadeDuration = 21f;
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int line, float lineProgress, int wordIndex, float wordProgress) {
        super.onWordDrawn(canvas, oneWord, paint, line, lineProgress, wordIndex, wordProgress);

        // The sparkles are drawn first, so the rabbit bitmap appears over them.
        drawSparkles(canvas, wordIndex, oneWord.wordIndex);

        if (lineProgress > 0 && lineProgress < 1) {
            bitmapPaint.setAlpha(255);

        } else {
            bitmapPaint.setAlpha(0);
        }

        // Even-indexed words move the rabbit down by 0→getRealWidth(14) and odd-indexed words move
        // it back up. Across neighbouring words the path forms a zigzag.
        float y = (oneWord.wordIndex % 2 == 0) ? lineProgress * scene.getRealWidth(14) : (1 - lineProgress) * scene.getRealWidth(14);

        canvas.save();
        canvas.translate(lineProgress * oneWord.getWordShowRectF().width(), y);
        // Centered horizontally on the word. Three quarters of the bitmap sits above the word's
        // center line.
        sparkRect.offsetTo(oneWord.getWordShowRectF().centerX() - sparkRect.width() / 2, oneWord.getWordShowRectF().centerY() - 3 * sparkRect.height() / 4f);
        canvas.drawBitmap(sparkBitmap, null, sparkRect, bitmapPaint);

        canvas.restore();
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int line, float lineProgress, int wordIndex, float wordProgress) {
        Emitter emitter = emitters.get(oneWord.wordIndex);
        if (emitter == null) {
            emitter = new Emitter();
            // The particles start at the frame passed as line and last as long as wordProgress.
            emitter.spawnParticles(oneWord, line, wordProgress);

            emitters.put(oneWord.wordIndex, emitter);
        }

        // While the word is in progress its alpha falls as (1 − lineProgress)·255; at 0.25 that is
        // 191. Once the current value reaches line + wordProgress, neither branch draws the word
        // unless wordIndex is still ≤ line.
        if (lineProgress > 0 && wordIndex < line + wordProgress) {
            paint.setAlpha((int) ((1 - lineProgress) * 255f));

            canvas.save();

            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);

            canvas.restore();
        } else if (wordIndex <= line) {
            paint.setAlpha(255);
            canvas.save();
            scene.drawWordPlain(canvas, paint, oneWord, scene.style4);

            canvas.restore();
        }
    }


    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // Sets the rabbit's drawn size. The source bitmap is scaled into this rectangle.
        sparkRect = new RectF(0, 0, scene.getRealWidth(41), scene.getRealWidth(29));

        sparkSize = scene.getRealWidth(12);
    }

    private void drawSparkles(Canvas canvas, int wordIndex, int owner) {
        float currentFrame = wordIndex;
        float fadeDuration = this.fadeDuration; // 渐隐持续时间，单位：帧
        for (Particle particle : particles) {
            if (particle.owner == owner && currentFrame >= particle.startFrame && currentFrame < particle.endFrame) {
                float progress = currentFrame - particle.startFrame;
                // Straight-line motion. After 30 frames, a speedX of 28 has moved the particle 14
                // px.
                float particleX = particle.startX + particle.speedX * progress / 60f;
                float particleY = particle.startY + particle.speedY * progress / 60f;
                float radius = sparkSize * 0.4f;

                RadialGradient radialGradient;
                    // A new gradient is built for each visible particle on each call, because the
                    // center moves every frame.
                    radialGradient = new RadialGradient(
                            particleX, particleY,
                            radius,
                            particle.colors,
                            gradientStops,
                            Shader.TileMode.CLAMP
                    );
                    gradientPaint.setShader(radialGradient);

                    float alpha = 150f;
                    // 在粒子生命结束前的fadeDuration帧数内进行渐变
                    if (currentFrame >= particle.endFrame - fadeDuration) {
                        // With endFrame 100 and the current frame at 90, alpha = 150 − 150·(90 −
                        // 100 + 21)/21 ≈ 71. It reaches 0 at endFrame.
                        alpha = alpha - ((alpha * (currentFrame - particle.endFrame + fadeDuration) / fadeDuration));
                    }
                    gradientPaint.setAlpha((int) (alpha));
                    canvas.drawCircle(particleX, particleY, radius, gradientPaint);

                    gradientPaint.clearShadowLayer();
            }
        }
    }



    @Override
    public boolean loadStyles() {
        return true;
    }
}
