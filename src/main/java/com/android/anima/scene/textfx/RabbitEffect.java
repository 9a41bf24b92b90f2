/*
 * Fades each word out while a rabbit moves down it and white glow particles drift away from it.
 * drawAnimated creates one Emitter per word index the first time it sees that index; the Emitter
 * adds that word's particles to the shared particles list, and drawAnimated then draws the word at
 * an alpha set by its progress. onDrawWord records the word index, draws that word's live glows
 * and then draws the rabbit. In the comparisons, frame acts as the word's start frame and
 * oneWordFrame as the current frame.
 */
package com.android.anima.scene.textfx;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RabbitEffect extends WordEffect {

    List<Particle> particles = new ArrayList<Particle>();
    private Random random = new Random();
    /**
     * Keyed by wordIndex, so each word's particles are emitted once per effect instance.
     */
    private SparseArray<Emitter> emitters = new SparseArray<Emitter>();

    private Bitmap rabbitBitmap;
    private RectF bounds;
    private final Paint bitmapPaint;
    private float glowRadius;
    private Paint glowPaint;
    private float gradientStops[];
    private float fadeWindow=21;
    private int glowWordIndex;

    public RabbitEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        rabbitBitmap = SubtitleScene.loadBitmapCached(host.style6.bmpCacheHm, "TxtKadian_47_rabbit", R.drawable.txt_tuzi01, "");
        bitmapPaint = new Paint();
        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.FILL);
        gradientStops = new float[]{0.1f, 0.35f, 0.65f, 1.0f};
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int frame, float wordPre, int oneWordFrame, float oneWordDuration) {
        Emitter emitter = this.emitters.get(oneWord.wordIndex);
        if (emitter == null) {
            emitter = new Emitter();
            emitter.emit(oneWord, frame, oneWordDuration);
            this.emitters.put(oneWord.wordIndex, emitter);
        }
        // While the word animates, its alpha falls as 255·(1 − wordPre), so 0.25 gives 191. At or
        // before its start the word is drawn fully opaque. After its window neither branch runs,
        // so the finished word is not drawn.
        if (wordPre > 0 && oneWordFrame < frame + oneWordDuration) {
            textPaint.setAlpha((int) (255 * (1 - wordPre)));
            canvas.save();
            host.drawWord(canvas, textPaint, oneWord);
            canvas.restore();
        } else if (oneWordFrame <= frame) {
            textPaint.setAlpha(255);
            canvas.save();
            host.drawWord(canvas, textPaint, oneWord);
            canvas.restore();
        }
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        bounds = new RectF(0, 0, host.getRealWidth(41), host.getRealWidth(29));
        glowRadius = host.getRealWidth(12);
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int frame, float wordPre, int oneWordFrame, float oneWordDuration) {
        super.onDrawWord(canvas, oneWord, paint, frame, wordPre, oneWordFrame, oneWordDuration);
        // drawGlows filters particles by this field, so it must be set before that call.
        glowWordIndex = oneWord.wordIndex;
        drawGlows(canvas, oneWordFrame);
        if (wordPre > 0 && wordPre < 1) {
            bitmapPaint.setAlpha(255);
        } else {
            bitmapPaint.setAlpha(0);
        }
        float offsetX;
        // For even-indexed words the rabbit moves right by up to 14 scaled units as wordPre rises;
        // for odd ones it starts shifted and moves back, so neighbouring words alternate.
        if (oneWord.wordIndex % 2 == 0) {
            offsetX = host.getRealWidth(14) * wordPre;
        } else {
            offsetX = host.getRealWidth(14) * (1 - wordPre);
        }

        canvas.save();
        canvas.translate(offsetX, wordPre * oneWord.getWordShowRectF().height());
        // The word's center lands three quarters of the way across the rabbit bounds and at their
        // vertical middle. The bitmap is then turned 90° about its own center, and the translate
        // adds a downward slide of wordPre word heights.
        float left = oneWord.getWordShowRectF().centerX() - bounds.width() * 3 / 4f;
        float top = oneWord.getWordShowRectF().centerY() - bounds.height() / 2f;
        bounds.offsetTo(left, top);
        canvas.rotate(90f, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(rabbitBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }


    private void drawGlows(Canvas canvas, int frame) {
        float fade = fadeWindow;
        RadialGradient gradient;
        // Glows use 0.4 of glowRadius, which is 4.8 scaled units.
        float groupRadius = glowRadius * 0.4f;
        // Only the current word's particles are drawn, each only within [startTime,
        // endTime).
        for (Particle g : particles) {
            if (g.wordIndex == glowWordIndex && frame >= g.startTime && frame < g.endTime) {
                // Velocities are in scaled units per 60 frames, and the position moves linearly
                // from the emit point.
                float fx = g.centerX + (g.velocityX) * (frame - g.startTime) / 60;
                float fy = g.centerY + (g.velocityY) * (frame - g.startTime) / 60;
                gradient = new RadialGradient(
                        fx, fy,
                        groupRadius,
                        g.colors,
                        gradientStops,
                        Shader.TileMode.CLAMP
                );
                glowPaint.setShader(gradient);
                // Alpha holds at 150 and drops linearly to 0 over the last fadeWindow frames: with
                // endTime 100 and a fade of 21, frame 89 gives 150 − 150·10/21, about 78.
                if (frame >= g.endTime - fade) {
                    glowPaint.setAlpha((int) (150 - 150 * (frame - g.endTime + fade) / fade));
                } else {
                    glowPaint.setAlpha(150);
                }
                canvas.drawCircle(fx, fy, groupRadius, glowPaint);
                glowPaint.clearShadowLayer();
            }
        }

    }

    class Particle {
        float centerX;
        float centerY;
        float velocityX;
        float velocityY;
        float startTime;
        float endTime;
        int[] colors;
        int wordIndex;
    }

    class Emitter {
        public void emit(TxtSpiltHelper.OneWord oneWord, int startTime, float duration) {
            host.getRealWidth(100);
            host.getRealWidth(200);
            random.nextFloat();
            // Between 10 and 19 particles per word.
            final int glowCount = random.nextInt(10) + 10;
            for (int i = 0; i < glowCount; i++) {
                Particle particle = new Particle();
                // Each particle starts at a uniform random point in the word rect, with an x
                // velocity within ±14 and a y velocity within ±20 scaled units per 60 frames.
                particle.centerX = oneWord.getWordShowRectF().left + random.nextFloat() * oneWord.getWordShowRectF().width();
                particle.centerY = oneWord.getWordShowRectF().top + random.nextFloat() * oneWord.getWordShowRectF().height();
                particle.velocityX = host.getRealWidth(14) * (random.nextFloat() * 2 - 1);
                particle.velocityY = host.getRealWidth(20) * (random.nextFloat() * 2 - 1);
                particle.startTime = startTime;
                particle.wordIndex = oneWord.wordIndex;
                // Particles outlive the word's window by a random 0 to 30 frames.
                particle.endTime = startTime + duration + random.nextFloat() / 2f * 60f;
                // White that fades from alpha 100 to transparent across the gradientStops radii.
                particle.colors = new int[]{
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 100),
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 70),
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 40),
                        Color.TRANSPARENT

                };
                particles.add(particle);
            }
        }
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }
}
