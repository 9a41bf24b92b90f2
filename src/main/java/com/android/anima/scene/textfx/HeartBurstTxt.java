/*
 * Animates each word of a text block in two stages. Before its appear frame, the word stays hidden
 * until its own staggered window, flips in around its vertical axis, and is then drawn plainly.
 * From the appear frame, a spinning heart image, an arrow sliding into place, a burst of small
 * heart images flying outward and the pulsing word are layered over it, and afterwards the word
 * drifts. prepare must run before drawAnimated: it fills wordStates, keyed by each word's
 * wordIndex, with flip timing and drift, and sets the sizes that spawnBursts reads. drawAnimated
 * builds a word's particles on its first call and reuses them on later frames, so each random
 * burst stays the same throughout.
 */
package com.android.anima.scene.textfx;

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
import com.android.anima.scene.text.effect.BurstParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartBurstTxt extends WordEffect {
    /** 闪烁结束动画帧花费 */
    float fadeOutFrames;
    /**
     * Frames over which each burst particle's alpha ramps up from 50 toward 250 after its start
     * frame.
     */
    float fadeInSpan;
    /**
     * Offset in frames between consecutive wordIndex values in the flip-in schedule; with 3.6,
     * word 2 starts flipping 7.2 frames after startFrame.
     */
    float wordFrameStep;
    /**
     * Length in frames of a word's flip-in, from WordState.startFrame to WordState.endFrame.
     */
    float wordDuration;
    /**
     * Upper bound of the random delay, in frames after appearFrame, before a burst particle starts
     * moving.
     */
    float riseSpeed;
    /** 上浮动画帧花费 */
    float riseFrames;
    /**
     * Frame at which word 0 starts flipping: the style's delay frame minus its advance-show time;
     * every other word is offset from it by wordIndex * wordFrameStep.
     */
    float startFrame;
    /**
     * Largest horizontal offset of a burst particle's end point from the word center; spreadHeight
     * is the vertical counterpart.
     */
    private float spreadWidth;
    private float spreadHeight;
    /** 爱心大小 */
    private float particleSize;
    /** 文字闪烁到爱心闪烁花费的帧数 */
    float maxFadeFrames;
    /** 爱心消失花费的帧数 */
    float fadeOutSpan;
    LinearInterpolator interpolator;
    Paint heartPaint;
    /** 爱心贴图 */
    Bitmap heartBitmap;
    /** 小爱心贴图 */
    private Bitmap[] smallHeartBitmaps;
    Paint arrowPaint;
    /** 箭头贴图 */
    Bitmap arrowBitmap;
    /**
     * Per-word timing, drift and particles keyed by OneWord.wordIndex; drawAnimated expects an
     * entry for every word it is given, so prepare must have run.
     */
    SparseArray<WordState> wordStates = new SparseArray<>();
    Random random;

    public HeartBurstTxt(VerticalTxtDraw adapter, TxtSpiltHelper.TxtInfo info) {
        super(adapter, info);
        this.startFrame = (float)adapter.style6.getTimeDelayFrame() - adapter.style6.timeAdvanceShow;
        this.heartBitmap = SubtitleScene.loadBitmapCached(adapter.style6.bmpCacheHm, "TxtKadian_38_heart", R.drawable.kadian_heart_white, "");
        this.arrowBitmap = SubtitleScene.loadBitmapCached(adapter.style6.bmpCacheHm, "TxtKadian_38_arrow", R.drawable.kadian_arrow, "");
        this.smallHeartBitmaps = new Bitmap[5];
        this.smallHeartBitmaps[0] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_1);
        this.smallHeartBitmaps[1] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_2);
        this.smallHeartBitmaps[2] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_3);
        this.smallHeartBitmaps[3] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_4);
        this.smallHeartBitmaps[4] = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.kadian_heart_small_5);
        // Lower bound for a word's heart-phase length; fadeStart takes the larger of this and
        // animFrames.
        this.maxFadeFrames = 51.0F;
        this.fadeOutSpan = 21.0F;
        this.random = new Random();
        this.wordFrameStep = 3.6F;
        this.wordDuration = 14.4F;
        this.riseSpeed = 24.0F;
        this.riseFrames = 72.0F;
        this.fadeInSpan = 9.0F;
        this.fadeOutFrames = 12.0F;
        adapter.getRealWidth(50.0F);
        adapter.getRealWidth(50.0F);
        this.interpolator = new LinearInterpolator();
        this.heartPaint = new Paint();
        this.arrowPaint = new Paint();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Scale for each word's drift after its animation: xDrift ends in [-drift, drift) and
        // yDrift is either 0 or in [0.2, 1) times drift, in units per frame.
        float drift = this.host.getRealWidth(2.0F);
        this.particleSize = this.host.getRealWidth(16.0F);
        this.spreadWidth = this.host.getRealWidth(100.0F);
        this.spreadHeight = this.host.getRealHeight(60.0F);
        int lineCount = this.txtInfo.mLineList.size();

        for(int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
            TxtSpiltHelper.Line line = this.txtInfo.mLineList.get(lineIndex);
            int wordCount = line.words.size();

            for(int wordIndex = 0; wordIndex < wordCount; ++wordIndex) {
                TxtSpiltHelper.OneWord word = line.words.get(wordIndex);
                WordState state = new WordState();
                this.wordStates.put(word.wordIndex, state);
                state.xDrift = (this.random.nextFloat() - 0.5F) * 2.0F;
                state.yDrift = this.random.nextFloat();
                // Lifts small nonzero downward drifts by 0.2, so 0.05 becomes 0.25; a word either
                // keeps its height or drifts noticeably, and a draw of exactly 0 stays 0.
                if (state.yDrift > 0.0F && state.yDrift < 0.2F) {
                    state.yDrift += 0.2F;
                }

                state.xDrift *= drift;
                state.yDrift *= drift;
                // Flip-in window per word: for example, wordIndex 2 runs from startFrame + 7.2 to
                // startFrame + 21.6.
                state.startFrame = this.startFrame + (float)word.wordIndex * this.wordFrameStep;
                state.endFrame = state.startFrame + this.wordDuration;
            }
        }

    }

    /**
     * Splits on appearFrame: before it, the word is hidden until its flip window, flips in, and is
     * then drawn plainly. From it, for fadeStart frames, the arrow, heart, particles and scaled
     * word are drawn in that order, and after those frames nothing is drawn for this word.
     */
    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int appearFrame, float progress, int frame, float animFrames) {
        WordState state = this.wordStates.get(word.wordIndex);
        // The first call for a word fixes its heart-phase length and creates its particles once,
        // so later frames do not reshuffle the burst.
        if (!state.started) {
            state.started = true;
            state.fadeStart = Math.max(this.maxFadeFrames, animFrames);
            state.bursts = this.spawnBursts(word, appearFrame);
        }

        if (frame < appearFrame) {
            float current = (float)frame;
            float wordEnd = state.endFrame;
            if (current >= wordEnd) {
                this.host.drawWord(canvas, paint, word);
            } else {
                float wordStart = state.startFrame;
                if (current >= wordStart) {
                    // 文字绕 y 轴翻转进入
                    float interpolation = this.interpolator.getInterpolation((current - wordStart) / (wordEnd - wordStart));
                    canvas.save();
                    Matrix matrix = this.buildMatrix(0.0F, 90.0F * (1.0F - interpolation), 0.0F, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    // The canvas's existing transform is applied after the flip, so the flip
                    // pivots on the word center while earlier canvas transforms still hold.
                    matrix.postConcat(canvas.getMatrix());
                    canvas.setMatrix(matrix);
                    this.host.drawWord(canvas, paint, word);
                    canvas.restore();
                }
            }
        } else if (frame >= appearFrame) {
            float current = (float)frame;
            float heartFrames = state.fadeStart;
            float appear = (float)appearFrame;
            // The heart phase lasts fadeStart frames from appearFrame; past it, this word is not
            // drawn at all.
            if (current < heartFrames + appear) {
                float elapsed = (float)(frame - appearFrame);
                // In the second half of progress, the word's alpha falls with elapsed frames; with
                // fadeStart 51 and animFrames 30, elapsed 40 gives (1 - 40/66) * 255 = 100, which
                // also applies to the word drawn at the end.
                paint.setAlpha(progress > 0.5 ? (int)((1.0F - elapsed / (heartFrames + animFrames / 2.0F)) * 255.0F) : 255);
                float remaining = state.fadeStart - elapsed;
                float fadeSpan = this.fadeOutSpan;
                // The heart fades out over the last fadeOutSpan frames: with fadeStart 51, elapsed
                // 40 leaves 11 frames and an alpha of 11 * 255 / 21 = 133.
                int heartAlpha = remaining < fadeSpan ? (int)(remaining * 255.0F / fadeSpan) : 255;
                this.heartPaint.setAlpha(heartAlpha);
                // The arrow fills the word rect rotated 90 degrees about its center, shifted along
                // the rotated x axis by height * (progress - 1): one full height back at progress
                // 0, in place as progress nears 1, and not drawn from 1 on.
                if (progress < 1.0F) {
                    canvas.save();
                    canvas.rotate(90.0F, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    canvas.translate(word.getWordShowRectF().height() * (progress - 1.0F), 0.0F);
                    canvas.drawBitmap(this.arrowBitmap, null, word.getWordShowRectF(), this.arrowPaint);
                    canvas.restore();
                }

                // The spin counts down to 0 as the phase ends: with fadeStart 51, elapsed 0 gives
                // 51 / 21 * 270 ≈ 656 degrees, and elapsed 51 gives 0.
                float turn = (state.fadeStart - elapsed) / this.fadeOutSpan;
                canvas.save();
                Matrix matrix = this.buildMatrix(0.0F, turn * 270.0F, 0.0F, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                matrix.postConcat(canvas.getMatrix());
                canvas.setMatrix(matrix);
                // Drawn before the particle loop, because that loop overwrites heartPaint's alpha
                // for each particle.
                canvas.drawBitmap(this.heartBitmap, null, word.getWordShowRectF(), this.heartPaint);
                canvas.restore();

                for (BurstParticle particle : state.bursts) {
                    float particleStart = particle.startFrame;
                    // A particle is drawn only between its own start and end frames, and only
                    // while the heart phase is still running.
                    if (current >= particleStart) {
                        float particleEnd = particle.endFrame;
                        if (current < particleEnd) {
                            float passed = current - particleStart;
                            float fraction = passed / (particleEnd - particleStart);
                            float fadeIn = this.fadeInSpan;
                            if (current < particleStart + fadeIn) {
                                // Fade-in from 50 over fadeInSpan frames; 4.5 frames in gives 4.5
                                // * 200 / 9 + 50 = 150.
                                this.heartPaint.setAlpha((int)(passed * 200.0F / fadeIn + 50.0F));
                            } else {
                                float fadeOut = this.fadeOutFrames;
                                if (current >= particleEnd - fadeOut) {
                                    // Fade-out over the last fadeOutFrames frames from 255 toward
                                    // 30; one frame before the end gives (1 - 11/12) * 225 + 30 ≈
                                    // 48.
                                    this.heartPaint.setAlpha((int)((1.0F - (current - particleEnd + fadeOut) / fadeOut) * 225.0F + 30.0F));
                                } else {
                                    this.heartPaint.setAlpha(255);
                                }
                            }

                            RectF rect = new RectF();
                            float startX = particle.startX;
                            float size = particle.size;
                            float half = size / 2.0F;
                            // Moves linearly from the word center to the particle's end point,
                            // keeping a square of side size centered on the current point.
                            rect.left = startX + (particle.endX - startX) * fraction - half;
                            rect.right = rect.left + size;
                            float startY = particle.startY;
                            rect.top = startY + (particle.endY - startY) * fraction - half;
                            rect.bottom = rect.top + size;
                            canvas.drawBitmap(particle.bitmap, null, rect, this.heartPaint);
                        }
                    }
                }

                canvas.save();
                float scale;
                // The word pulses from 1.0 up to 1.4 at progress 0.5 and back down toward 1.0;
                // progress 0.25 or 0.75 gives 1.2.
                if (progress <= 0.5F) {
                    scale = progress * 0.4F * 2.0F + 1.0F;
                    canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                } else if (progress < 1.0F) {
                    scale = (1.0F - progress) * 0.4F * 2.0F + 1.0F;
                    canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                }

                if (progress >= 1.0F) {
                    // After the animation ends, the word slides by its per-frame drift; 10 frames
                    // after appearFrame + animFrames it is offset by 10 * xDrift and 10 * yDrift.
                    float drift = current - animFrames - appear;
                    canvas.translate(state.xDrift * drift, drift * state.yDrift);
                }

                this.host.drawWord(canvas, paint, word);
                canvas.restore();
            }
        }

    }

    /**
     * Builds 4 to 6 particles. Each starts at the word center and heads for a random point within
     * spreadWidth by spreadHeight of it, using a small heart image picked by nextInt(12) mod 5.
     * Each begins within riseSpeed frames after appearFrame and moves for riseFrames frames.
     */
    private List<BurstParticle> spawnBursts(TxtSpiltHelper.OneWord word, int appearFrame) {
        List<BurstParticle> particles = new ArrayList<>();
        int count = this.random.nextInt(3) + 4;

        for(int index = 0; index < count; ++index) {
            BurstParticle particle = new BurstParticle();
            particle.bitmap = this.smallHeartBitmaps[this.random.nextInt(12) % this.smallHeartBitmaps.length];
            particle.startX = word.getWordShowRectF().centerX();
            particle.startY = word.getWordShowRectF().centerY();
            float dirX = (this.random.nextFloat() - 0.5F) * 2.0F;
            float dirY = (this.random.nextFloat() - 0.5F) * 2.0F;
            // Components beyond ±0.2 become 0.2 + 0.8 * value, so 0.5 turns into 0.6 and 1.0 stays
            // 1.0, and such particles travel at least 0.36 of the spread; values inside ±0.2 are
            // kept.
            if (dirX > 0.2F) {
                dirX = 0.2F + dirX * 0.8F;
            } else if (dirX < -0.2F) {
                dirX = -0.2F + dirX * 0.8F;
            }

            if (dirY > 0.2F) {
                dirY = 0.2F + dirY * 0.8F;
            } else if (dirY < -0.2F) {
                dirY = -0.2F + dirY * 0.8F;
            }

            particle.endX = word.getWordShowRectF().centerX() + dirX * this.spreadWidth;
            particle.endY = word.getWordShowRectF().centerY() + dirY * this.spreadHeight;
            particle.startFrame = (float)appearFrame + this.riseSpeed * this.random.nextFloat();
            particle.endFrame = particle.startFrame + this.riseFrames;
            // Size ranges from two thirds of particleSize up to particleSize.
            particle.size = this.particleSize * 2.0F / 3.0F + this.particleSize / 3.0F * this.random.nextFloat();
            particles.add(particle);
        }

        return particles;
    }

    /**
     * Per-word values: the flip window, the heart-phase length, the drift per frame, the burst
     * particles, and whether they have been built yet.
     */
    class WordState {
        float startFrame;
        float endFrame;
        float fadeStart;
        float xDrift;
        float yDrift;
        List<BurstParticle> bursts;
        boolean started = false;
    }
}
