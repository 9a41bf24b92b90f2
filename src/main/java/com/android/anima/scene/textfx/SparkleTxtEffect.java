/*
 * Animates each word in three overlapping stages keyed by frame numbers. First the word fades in
 * while the angle passed to buildMatrix moves from 180 to 0. Next it pulses with a rotation, an
 * enlargement and a pink halo, while small wing-shaped petals sweep across it and dot streaks
 * trail away. Finally it shoots out with an anticipating motion while fading. prepare creates one
 * Particle per word index, holding that word's stage frames and drift staggered by word index;
 * drawAnimated activates the Particle on the word's first draw, clamping its stages around the
 * animation start and generating its petals and streaks, then draws whatever is live on the
 * current frame.
 */
package com.android.anima.scene.textfx;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 闪字效果
 */
public class SparkleTxtEffect extends WordEffect {
    /**
     * Base lifetime in frames of a streak, scaled by 0.8 to 1.2 for each streak.
     */
    private float trailSpan = 36;
    /**
     * Length in frames of the fly-out stage.
     */
    private float exitDuration = 30;
    /**
     * Frames over which each petal fades in and fades out.
     */
    private float fadeEdge = 18;
    /**
     * Stagger of the fly-out: each word farther from the end leaves this many frames earlier.
     */
    private float frameSpeed = 4.7999997f;
    /**
     * Stagger of the fade-in start per word index.
     */
    private float staggerStep = 4.7999997f;
    /**
     * Frames from a word's fade-in start to its flip start.
     */
    private float appearOffset = 21;
    /**
     * Length in frames of the flip stage.
     */
    private float spacing = 36;

    private EaseInterpolator easeInterpolator;

    private SparseArray<SparkleTxtEffect.Particle> particles;
    float maxScale = 1.3f;       //最大缩放倍数
    int accentColor = Color.parseColor("#F2B5DD");
    /**
     * CycleInterpolator(0.5) yields sin(pi * t), rising from 0 to 1 at t = 0.5 and back to 0 at t
     * = 1.
     */
    CycleInterpolator pulse;
    private Paint paint;
    private float startFrame;
    private float endFrame;

    float spreadWidth;
    float spreadHeight;
    float particleSize;
    float particleHalf;
    float particleOffset;
    float dotRadius;

    Path particlePath;
    /**
     * The default AnticipateInterpolator dips below 0 before reaching 1, so the fly-out first
     * backs up slightly.
     */
    AnticipateInterpolator anticipate;

    //光环
    FixDrawTxtParam haloParam;
    private Random random;

    public SparkleTxtEffect(VerticalTxtDraw drawText, TxtSpiltHelper.TxtInfo txtInfo) {
        super(drawText, txtInfo);
        this.startFrame = drawText.style6.getTimeDelayFrame() - drawText.style6.timeAdvanceShow;
        // Last frame of the text, including the lingering timeLastShow; fly-out times are counted
        // back from it.
        this.endFrame = drawText.style6.getTimeDelayFrame() + drawText.style6.getTimeAppearFrame() + drawText.style6.timeLastShow;
        this.easeInterpolator = new EaseInterpolator();
        this.particles = new SparseArray<>();
        this.random = new Random();
        this.pulse = new CycleInterpolator(0.5f);
        haloParam = FixDrawTxtParam.builder().setFixedTxtColor("#FFFFFF").setFixedBorderColor("#F2B5DD")
                .setFixedBorderWidth(4f).setShadowColor("#F2B5DD")
                .setShadowDx(0).setShadowDy(0).setShadowRadius(16);
        anticipate = new AnticipateInterpolator();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        this.dotRadius = host.getRealWidth(1.5f);
        this.spreadHeight = host.getRealHeight(40);
        this.spreadWidth = host.getRealWidth(80);

        float size = host.getRealWidth(28);
        this.particleSize = size;
        this.particleHalf = size / 2;
        // particleHalf and particleOffset are the pivot inside the petal path used for rotation
        // and scale, and they are subtracted from a petal's position so that this pivot sits on
        // the petal's path point.
        this.particleOffset = size * 0.28f;
        this.particlePath = createWingPath(particleSize, particleSize);

        if (txtInfo.mLineList == null || txtInfo.mLineList == null) return;
        // Lines are walked in reverse, but each Particle is keyed by wordIndex, so the order only
        // changes the sequence in which random values are drawn.
        for (int i = this.txtInfo.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = this.txtInfo.mLineList.get(i);
            int wordSize = line.words.size();
            for (int j = 0; j < wordSize; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                SparkleTxtEffect.Particle particle = new SparkleTxtEffect.Particle();
                particle.initialize(word.wordIndex, txtInfo.totalWordCount);
                this.particles.put(word.wordIndex, particle);
            }
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int fadeInStart, float phase, int frameIndex, float totalAnimFrames) {
        SparkleTxtEffect.Particle particle = this.particles.get(word.wordIndex);
        // Activation waits for the first draw because it needs the animation start, the animation
        // length and the word's rectangle.
        if (!particle.initialized) {
            particle.activate(fadeInStart, totalAnimFrames, word);
        }

        //文字渐现
        float frame = frameIndex;
        // Before its fade-in starts a word draws nothing at all, not even petals or streaks.
        if (frame - particle.appearStart < 0) {
            return;
        } else if (frame >= particle.appearStart && frame < particle.appearEnd) {
            // Alpha ramps from 50 to 250 over the fade-in, e.g. halfway gives 150; after appearEnd
            // the paint alpha is left as the caller set it.
            paint.setAlpha((int) ((frame - particle.appearStart) * 200 / (particle.appearEnd - particle.appearStart)) + 50);
        }

        if (phase <= 0) {
            if (frame < particle.bloomStart) {
                // Before the flip the angle argument is held at 180, and during the flip it falls
                // linearly to 0 (90 at the halfway point). The matrix is combined with the
                // canvas's current matrix so existing transforms are kept.
                Matrix m = buildMatrix(0, 180, 0f, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                m.postConcat(canvas.getMatrix());
                canvas.save();
                canvas.setMatrix(m);
            } else if (frame >= particle.bloomStart && frame < particle.bloomEnd) {
                float progress = (frame - particle.bloomStart) / (particle.bloomEnd - particle.bloomStart);
                Matrix m = buildMatrix(0, (1 - progress) * 180, 0f, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                m.postConcat(canvas.getMatrix());
                canvas.save();
                canvas.setMatrix(m);
            }
            if (frame >= particle.appearStart) {
                host.drawWord(canvas, paint, word);
            }
            // These conditions must match the ones that called save above, or save and restore
            // would be unbalanced.
            if (frame < particle.bloomStart) {
                canvas.restore();
            } else if (frame >= particle.bloomStart && frame < particle.bloomEnd) {
                canvas.restore();
            }
        } else if (frame < particle.flyEnd) {
            canvas.save();
            int alpha = 255;
            if (frame >= particle.flyStart && frame < particle.flyEnd) {
                float progress = (frame - particle.flyStart) / (particle.flyEnd - particle.flyStart);
                if (progress >= 0.5f) {
                    // Alpha holds at 255 for the first half of the fly-out and then falls:
                    // progress 0.75 gives 255 - 110 = 145, and the end gives 35.
                    alpha = 255 - (int) ((progress - 0.5f) * 220 * 2);
                }
                // The x shift uses driftY, which may have either sign, and the y shift uses
                // driftX, which is always positive; both are eased by the anticipate curve.
                canvas.translate(particle.driftY * this.anticipate.getInterpolation(progress), particle.driftX * this.anticipate.getInterpolation(progress));
            }

            // During the animation the word swings by up to spinAngle and grows up to maxScale,
            // both peaking at phase 0.5, where a pulse of 1 gives scale 1.3; the halo is then
            // drawn over it with alpha 255 times the pulse.
            if (phase > 0 && phase < 1) {
                float pulseVal = this.pulse.getInterpolation(phase);
                float halfPulse = pulseVal * particle.spinAngle;
                canvas.rotate(halfPulse, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                float scale = 1f + (maxScale - 1f) * pulseVal;
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                host.drawWord(canvas, paint, word);
                paint.setAlpha((int) (255 * pulseVal));
                host.drawWordWithParam(canvas, paint, word, haloParam);
            } else {
                // From phase 1 on, only the fly-out alpha and translation apply.
                paint.setAlpha(alpha);
                host.drawWord(canvas, paint, word);
            }
            canvas.restore();
        }

        if (phase < 1) {
            for (SparkleTxtEffect.Petal petal : particle.petals) {
                if (frame >= petal.startTime && frame < petal.endTime) {
                    // The shared paint is reset for each petal because earlier petals and the
                    // streak block leave their alpha and filter on it.
                    this.paint.reset();
                    this.paint.setStyle(Paint.Style.FILL);

                    BlurMaskFilter filter = new BlurMaskFilter(2f, BlurMaskFilter.Blur.NORMAL);
                    this.paint.setMaskFilter(filter);
                    this.paint.setColor(accentColor);

                    if (frame < petal.startTime + fadeEdge) {
                        // Fade-in over fadeEdge frames, e.g. the 18th frame gives 30 + 18*200/18,
                        // which is 230.
                        this.paint.setAlpha((int) (30 + ((frame - petal.startTime + 1) * 200 / fadeEdge)));
                    } else if (frame >= petal.endTime - fadeEdge) {
                        // The fade-out mirrors the fade-in over the last fadeEdge frames: 9 frames
                        // before endTime gives 30 + 200 * (1 - 9/18) = 130.
                        int diff = (int) (200 * (1 - (frame - petal.endTime + fadeEdge) / fadeEdge));
                        this.paint.setAlpha(30 + diff);
                    } else {
                        this.paint.setAlpha(230);
                    }


                    // Position moves linearly with progress, while size follows the ease curve
                    // times the petal's own scale.
                    float progressFactor = (frame - petal.startTime) / (petal.endTime - petal.startTime);
                    float f = this.easeInterpolator.getInterpolation(progressFactor);
                    float x = petal.startX - particleHalf + ((petal.endX - petal.startX) * progressFactor);
                    float y = petal.startY - particleOffset + ((petal.endY - petal.startY) * progressFactor);

                    canvas.save();
                    canvas.translate(x, y);
                    canvas.rotate(petal.rotation, particleHalf, particleOffset);
                    canvas.scale(petal.scale * f, petal.scale * f, particleHalf, particleOffset);
                    canvas.drawPath(this.particlePath, this.paint);
                    canvas.restore();
                }
            }
        }

        // Streaks are drawn only once phase passes 0.5, and each streak still needs its own time
        // window.
        if (phase > 0.5) {
            this.paint.reset();
            BlurMaskFilter filter = new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL);
            this.paint.setMaskFilter(filter);
            this.paint.setColor(accentColor);
            for (SparkleTxtEffect.Streak streak : particle.streaks) {
                if (frame >= streak.startTime && frame < streak.endTime) {
                    float progressFactor = (frame - streak.startTime) / (streak.endTime - streak.startTime);
                    float x = streak.startX + (streak.endX - streak.startX) * progressFactor;
                    float y = streak.startY + (streak.endY - streak.startY) * progressFactor;
                    // Alpha rises over the first quarter of the streak and then holds at 230, e.g.
                    // progress 0.125 gives 115.
                    if (progressFactor <= 0.25f) {
                        this.paint.setAlpha((int) (230 * progressFactor * 4));
                    } else {
                        this.paint.setAlpha(230);
                    }
                    canvas.drawCircle(x, y, dotRadius, this.paint);
                }
            }
        }
    }

    /**
     * Stage frames and motion for one word: appear covers the fade-in, bloom the flip and fly the
     * exit. Drift and spinAngle are fixed at creation, and activate fills petals and streaks.
     */
    class Particle {
        public float appearStart;
        public float appearEnd;
        public float bloomStart;
        public float bloomEnd;
        public float flyStart;
        public float flyEnd;
        public float driftX;
        public float driftY;
        public float spinAngle;

        public List<Petal> petals;
        public List<Streak> streaks;
        public boolean initialized = false;

        public void initialize(int wordIndex, int charCount) {
            // spinAngle is -20 to -30 for draws below 0.5 and 20 to 30 for draws above it; a draw
            // of exactly 0.5 leaves it 0.
            float spinDirection = random.nextFloat();
            if (spinDirection < 0.5f) {
                this.spinAngle = -20 - (20 * spinDirection);
            } else if (spinDirection > 0.5f) {
                this.spinAngle = 20 + (20 * (spinDirection - 0.5f));
            }

            // appearStart = startFrame + staggerStep * wordIndex, bloomStart = appearStart +
            // appearOffset, bloomEnd = bloomStart + spacing, and appearEnd ends equal to bloomEnd.
            // With startFrame 0, word 2 gives 9.6, 30.6 and 66.6.
            this.bloomStart = this.appearEnd = (this.appearStart = (staggerStep * wordIndex) + startFrame) + appearOffset;
            this.appearEnd = this.bloomEnd = spacing + this.bloomStart;

            //退场提前量：优先取 timeLastShow，不超过 exitDuration，默认为 exitDuration 的 1/5
            float flightDuration = exitDuration / 5;
            // The lead before endFrame is timeLastShow capped at exitDuration, or exitDuration / 5
            // = 6 when timeLastShow is not positive.
            if (host.style6.timeLastShow >= exitDuration) {
                flightDuration = exitDuration;
            } else if (host.style6.timeLastShow > 0) {
                flightDuration = host.style6.timeLastShow;
            }

            // Earlier words leave earlier: with endFrame 200, 5 words and a lead of 6, word 0
            // flies from 170 to 200 and word 4 from 189.2 to 219.2.
            this.flyStart = (endFrame - ((charCount - wordIndex) * frameSpeed)) - flightDuration;
            this.flyEnd = this.flyStart + exitDuration;

            int yOffset = random.nextInt(2);
            if (yOffset == 0) {
                // The magnitude is between 40% and 100% of spreadHeight, with a random sign.
                this.driftY = -spreadHeight * 0.4f - (spreadHeight * 0.6f * random.nextFloat());
            } else this.driftY = spreadHeight * 0.4f + (spreadHeight * 0.6f * random.nextFloat());
            float xOffset = spreadWidth * 0.5f;
            // Between 50% and 100% of spreadWidth, always positive.
            this.driftX = xOffset + (random.nextFloat() * xOffset);

            this.petals = new ArrayList<>();
            this.streaks = new ArrayList<>();
        }

        public void activate(int fadeInStart, float duration, TxtSpiltHelper.OneWord word) {
            this.initialized = true;

            //翻转阶段不晚于动画开始
            if (fadeInStart < this.bloomEnd) {
                // If the flip would run past the animation start, it is moved to end exactly there
                // and to start 70% of spacing earlier, but not before frame 0; equal ends are
                // pulled one frame apart so the flip progress never divides by zero.
                this.bloomEnd = fadeInStart;
                this.bloomStart = fadeInStart - (spacing * 0.7f);
                if (bloomStart < 0) this.bloomStart = 0;
                if (this.bloomEnd == this.bloomStart) this.bloomEnd = this.bloomStart + 1;
            }

            // The fade-in always ends with the flip; if that leaves it empty or reversed, it
            // starts with the flip instead.
            this.appearEnd = this.bloomEnd;
            if (this.appearStart >= this.appearEnd) {
                this.appearStart = this.bloomStart;
            }

            //飞出阶段不早于动画开始
            if (this.flyStart < fadeInStart) {
                // The fly-out never begins before the animation start, and it keeps its full
                // exitDuration length.
                this.flyStart = fadeInStart;
                this.flyEnd = this.flyStart + exitDuration;
            }

            // Six petals: the first three fly from right of the word to its left, the other three
            // from left to right, and each of those three spawns a streak where it ends.
            for (int i = 0; i < 6; i++) {
                SparkleTxtEffect.Petal petal = new SparkleTxtEffect.Petal();

                // A draw below 0.5 makes the petal move downward across the centre and tilt -10 to
                // -30; otherwise it moves upward and tilts 10 to 30. The vertical reach is largest
                // for draws near 0.5.
                float friction = random.nextFloat();
                if (friction < 0.5f) {   // 0 -- 0.5
                    petal.startY = word.getWordShowRectF().centerY() - ((word.getWordShowRectF().height() * friction) * 0.8f);
                    petal.endY = word.getWordShowRectF().centerY() + ((word.getWordShowRectF().height() * friction) * 1.2f);
                    petal.rotation = -10 - (random.nextFloat() * 20);
                } else {  // 0.5 -- 1
                    petal.startY = word.getWordShowRectF().centerY() + (((word.getWordShowRectF().height() * (1 - friction)) * 0.8f));
                    petal.endY = word.getWordShowRectF().centerY() - (((word.getWordShowRectF().height() * (1 - friction)) * 1.2f));
                    petal.rotation = 10 + (random.nextFloat() * 20);
                }
                if (i < 3) {
                    petal.startX = word.getWordShowRectF().right + (word.getWordShowRectF().width() * (0.12f + (random.nextFloat() * 0.2f)));
                    petal.endX = word.getWordShowRectF().left - (word.getWordShowRectF().height() * (0.15f + (random.nextFloat() * 0.25f)));

                } else {
                    petal.startX = word.getWordShowRectF().left - (word.getWordShowRectF().width() * (0.12f + (random.nextFloat() * 0.2f)));
                    petal.endX = word.getWordShowRectF().right + (word.getWordShowRectF().width() * (0.15f + (random.nextFloat() * 0.25f)));

                    SparkleTxtEffect.Streak streak = new SparkleTxtEffect.Streak();
                    // These streaks start from the petal's end point and trail farther left,
                    // beginning when the petals end.
                    streak.startX = petal.endX;
                    streak.startY = petal.endY;
                    streak.endY = streak.startY + ((word.getWordShowRectF().height() * (random.nextFloat() - 0.5f)) * 0.8f);
                    streak.endX = streak.startX - (word.getWordShowRectF().width() * (0.14f + (random.nextFloat() * 0.4f)));

                    streak.startTime = fadeInStart + duration;
                    streak.endTime = streak.startTime + (trailSpan * (random.nextFloat() * 0.4f + 0.8f));

                    this.streaks.add(streak);
                }

                petal.scale = 0.5f + (random.nextFloat() * 0.5f);
                // Petals live from the fade-in start to the end of the animation.
                petal.startTime = this.appearStart;
                petal.endTime = fadeInStart + duration;

                this.petals.add(petal);
            }

            // Four more streaks start left of the word's centre, move farther left, and begin at a
            // random frame in the second half of the animation or up to 5 frames past it. With
            // duration 40 they start 20 to 44 frames after fadeInStart, each lasting 28.8 to 43.2
            // frames.
            for (int i = 0; i < 4; i++) {
                SparkleTxtEffect.Streak streak = new SparkleTxtEffect.Streak();
                streak.startY = word.getWordShowRectF().centerY()
                        + ((random.nextFloat() - 0.5f) * word.getWordShowRectF().height() * 0.6f);
                streak.startX = word.getWordShowRectF().centerX() - (word.getWordShowRectF().width() * (0.2f + (random.nextFloat() / 2)));
                streak.endY = streak.startY + ((word.getWordShowRectF().height() * (random.nextFloat() - 0.5f)) * 0.36f);
                streak.endX = streak.startX - (word.getWordShowRectF().width() * (0.15f + (random.nextFloat() * 0.4f)));

                float half = duration / 2;
                streak.startTime = fadeInStart + half + random.nextInt((int) (half + 5));
                streak.endTime = streak.startTime + (trailSpan * (random.nextFloat() * 0.4f + 0.8f));

                this.streaks.add(streak);
            }
        }
    }

    class Petal {
        public float startX;
        public float endX;
        public float startY;
        public float endY;
        public float rotation;
        public float scale;
        public float startTime;
        public float endTime;

        Petal() {
            this.scale = 1.0f;
            this.rotation = 0;
        }
    }

    class Streak {
        public float startX;
        public float endX;
        public float startY;
        public float endY;
        public float startTime;
        public float endTime;
    }

    /**
     * Scale curve for petals: 1 below 0.3, falling linearly to near 0 just under 0.5, then 0.5 at
     * 0.5, rising to near 1.5 just under 0.7, and 1 again from 0.7. For example, 0.4 gives 0.5 and
     * 0.6 gives 1.
     */
    class EaseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float f) {
            if (f < 0.3) return 1f;
            if (f >= 0.7f) return 1f;
            if (f < 0.5f) {
                return 1 - (5 * (f - 0.3f));
            } else return 0.5f + (5 * (f - 0.5f));
        }
    }
}
