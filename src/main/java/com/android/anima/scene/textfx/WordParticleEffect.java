/*
 * Animates each word with a staggered fade-in and a tilt-and-zoom that settles as its progress
 * runs, then links consecutive words with trails of glowing dots that a spinning star cursor
 * appears to lay down. drawAnimated creates a WordState for each word index the first time it sees
 * it and stores its bounds, start frame, duration and tilt in wordStates. The first onDrawWord
 * call runs buildParticles once over all words, so states for every index below wordCount must
 * already exist by then. After that, onDrawWord draws each word's live dots and calls updatePen,
 * which moves the cursor along the same curves; restoreAlpha paints the cursor only while penState
 * is 1.
 */
package com.android.anima.scene.textfx;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect.StarBurstEffect;

import java.util.ArrayList;
import java.util.Random;

public class WordParticleEffect extends WordEffect {
    /**
     * Cursor paint: white fill-and-stroke with a solid blur edge; restoreAlpha sets its alpha to
     * wordAlpha before each draw.
     */
    Paint penPaint;
    /**
     * Cursor position, written at the end of every updatePen call and read by restoreAlpha; frames
     * outside every cursor window keep the previous value.
     */
    float penX;
    float penY;
    /**
     * Vertical spacing in pixels between dots on a trail; prepare sets it to 2, so a 40-pixel run
     * gives 21 dots, both ends included.
     */
    float stepSize;
    /**
     * Rotation of the star cursor in degrees, set by updatePen from the word index and progress.
     */
    float spinAngle;
    float dotRadius;
    int accentColor;
    int[] gradientColors;
    float[] gradientStops;
    float offsetGap;
    Paint dotPaint;
    /**
     * Random drift bound: each dot's end point lies within plus or minus jitter of its start on
     * both axes; prepare replaces it with 2% of canvas width, for example 21.6 on a 1080-wide
     * canvas.
     */
    float jitter = 20f;
    /**
     * A one-cycle CycleInterpolator returns sin(2πt), so getInterpolation(r / 2) is sin(πr): 0 at
     * r = 0, 1 at r = 0.5, back to 0 at r = 1; getInterpolation(0.5f + r / 2) is the same bump
     * negated. Trails and the cursor use it to swing sideways and return.
     */
    CycleInterpolator cycle;
    Random random;
    /**
     * Makes buildParticles run on the first onDrawWord call only; trails are not rebuilt
     * afterwards.
     */
    boolean started = false;

    float haloRadius = 30;
    Path spiralPath;
    int[] haloColors;
    float[] haloStops;

    /**
     * 光标状态
     * 0：不绘制光标
     * 1: 正在走字
     * 2: 走字完毕
     */
    int penState = 0;
    /**
     * Alpha used for the cursor; onDrawWord derives it from word 0's ramp while that word's trail
     * is live, and sets it to 255 for other words.
     */
    int wordAlpha = 255;
    /**
     * Frame at which word 0 starts fading in; word n starts at baseDelay + n * wordStagger, so
     * with baseDelay 10, word 3 starts at 17.2 and is fully faded in at 35.2.
     */
    float baseDelay;
    float wordStagger;
    float fadeFrames;
    /**
     * Lifetime in frames of each dot, from appearing to vanishing at its drifted end point.
     */
    float riseOffset;
    /**
     * Frames before word 0's start frame during which its lead-in trail is drawn and the cursor
     * travels onto it.
     */
    float travelDistance;
    /**
     * Set in prepare; buildParticles skips words whose index is at or above it.
     */
    int wordCount;
    FixDrawTxtParam drawParam;
    /**
     * Keyed by word index, filled lazily by drawAnimated.
     */
    SparseArray<WordState> wordStates;

    /**
     * Per-word timing, geometry and trail, created once in drawAnimated and completed by
     * buildParticles.
     */
    class WordState {
        /**
         * 当前字所属行
         */
        int lineIndex;
        /**
         * 字序号
         */
        int wordIndex;
        /**
         * 当前字淡入起始时间
         */
        float startTime;
        /**
         * 当前字淡入结束时间
         */
        float endTime;
        /**
         * 字出现的起始帧
         */
        int startFrame;
        /**
         * 当前字所占区域
         */
        RectF bounds;
        /**
         * 字出现的持续时间
         */
        float duration;

        /**
         * 飞入动画的结束时机
         */
        float lastEnd;

        /**
         * 当前字飞行路径上的点
         */
        ArrayList<Particle> particles = new ArrayList<>();
        /**
         * 飞入动画的起始时机
         */
        float firstStart;

        /**
         * 当前字出现的旋转角度
         */
        float angle;
    }

    /**
     * One dot: it drifts linearly from its start to its end point between startTime and endTime,
     * both in frames.
     */
    class Particle {
        float startTime;
        float endTime;
        float startX;
        float startY;
        float endX;
        float endY;
    }

    public WordParticleEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo info) {
        super(host, info);
        baseDelay = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;
        wordStagger = 2.3999999f;
        fadeFrames = 18;
        riseOffset = 48;
        travelDistance = 48;
        wordStates = new SparseArray<>();
        cycle = new CycleInterpolator(1f);
        random = new Random();

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);

        accentColor = Color.parseColor("#DE4116");

        final Paint paint = new Paint();
        paint.reset();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setMaskFilter(new BlurMaskFilter(8f, BlurMaskFilter.Blur.SOLID));
        penPaint = paint;

        // White fixed-colour overlay that drawAnimated paints over the tilted word with a fading
        // alpha.
        drawParam = FixDrawTxtParam.builder().setFixedTxtColor("#ffffff").setDrawType(1);
    }

    /**
     * Builds the dot trail leading into each word, chosen by case: a sideways arc from the
     * previous word on the same line, a two-part hop when the previous word is on another line, or
     * a lead-in arc for a word with no stored predecessor. Each trail's dots are added in rising
     * start-time order, which onDrawWord relies on.
     */
    private void buildParticles() {
        int lineSize = txtInfo.mLineList.size();
        for (int i = 0; i < lineSize; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            int wordSize = line.words.size();
            for (int j = 0; j < wordSize; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                // This break only leaves the current line's loop; the outer loop still visits the
                // following lines.
                if (word.wordIndex >= wordCount) {
                    break;
                }
                // Throws if drawAnimated has not stored a state for this index, which is why
                // onDrawWord calls this only once drawing has begun.
                WordState currentState = wordStates.get(word.wordIndex);
                currentState.lineIndex = i;
                WordState preWordState = null;
                // Word 0, or a word whose predecessor has no state, falls through to the lead-in
                // branch.
                if (word.wordIndex > 0) {
                    preWordState = wordStates.get(word.wordIndex - 1);
                }

                //粒子组装路径
                float preY, currentY;
                currentY = currentState.bounds.centerY();

                if (preWordState != null) {
                    preY = preWordState.bounds.centerY();
                    if (preWordState.lineIndex == currentState.lineIndex) {
                        float halfMaxWidth = Math.max(currentState.bounds.width() / 2, preWordState.bounds.width() / 2);
                        // The loop only runs when currentY is at or below preY in screen terms,
                        // that is currentY >= preY; otherwise this word gets no dots.
                        for (float y = preY; y <= currentY; y += stepSize) {
                            float x;
                            float ratio = (y - preY) / (currentY - preY);
                            // Even words bulge left of both centres and odd words bulge right, so
                            // successive arcs alternate sides.
                            if (word.wordIndex % 2 == 0) {
                                float max = Math.min(currentState.bounds.centerX(), preWordState.bounds.centerX()) - halfMaxWidth - offsetGap;
                                if (ratio <= 0.5f) {
                                    // Example: both centres at x = 100, widths 40 and offsetGap 10
                                    // give max = 70, and at ratio 0.5 the bump is 1, so x = 70; at
                                    // ratio 0 and 1 x is back at 100.
                                    x = preWordState.bounds.centerX() + (max - preWordState.bounds.centerX()) * cycle.getInterpolation(ratio / 2);
                                } else {
                                    x = currentState.bounds.centerX() + (max - currentState.bounds.centerX()) * cycle.getInterpolation(ratio / 2);
                                }
                            } else {
                                float max = Math.max(currentState.bounds.centerX(), preWordState.bounds.centerX()) + halfMaxWidth + offsetGap;
                                if (ratio <= 0.5f) {
                                    x = preWordState.bounds.centerX() + (preWordState.bounds.centerX() - max) * cycle.getInterpolation(0.5f + ratio / 2);
                                } else {
                                    x = currentState.bounds.centerX() + (currentState.bounds.centerX() - max) * cycle.getInterpolation(0.5f + ratio / 2);
                                }
                            }

                            Particle particle = new Particle();
                            particle.startX = x;
                            particle.startY = y;
                            particle.endX = particle.startX + jitter * (0.5f - random.nextFloat()) * 2;
                            particle.endY = particle.startY + jitter * (0.5f - random.nextFloat()) * 2;
                            // Dots appear in step with the previous word's animation: ratio 0.25
                            // on a 20-frame word starting at frame 40 appears at frame 45 and
                            // lasts until 93.
                            particle.startTime = preWordState.startFrame + preWordState.duration * ratio;
                            particle.endTime = particle.startTime + riseOffset;
                            currentState.particles.add(particle);
                        }
                    } else {
                        // h is the centre-to-centre drop across the two half heights; the first
                        // loop covers half of it below the previous word, the second covers the
                        // half above the current word.
                        float h = (preWordState.bounds.height()) / 2 + (currentState.bounds.height() )  / 2;
                        float halfH = h / 2;

                        float startY = preY;
                        float endY = preY + halfH;
                        //pre + cur  center line
                        float offset = offsetGap + (preWordState.bounds.width()) / 2;
                        for (float y = startY; y <= endY; y += stepSize) {
                            float x;
                            // Dividing by h instead of halfH keeps ratio within 0 to 0.5, so the
                            // bump reaches its peak, the full offset, exactly at the end of this
                            // half.
                            float ratio = (y - startY) / h;
                            if (word.wordIndex % 2 == 0) {
                                x = preWordState.bounds.centerX() - cycle.getInterpolation(ratio / 2) * offset;
                            } else {
                                x = preWordState.bounds.centerX() - cycle.getInterpolation(0.5f + ratio / 2) * offset;
                            }

                            Particle particle = new Particle();
                            particle.startX = x;
                            particle.startY = y;
                            particle.endX = particle.startX + jitter * (0.5f - random.nextFloat()) * 2;
                            particle.endY = particle.startY + jitter * (0.5f - random.nextFloat()) * 2;
                            particle.startTime = preWordState.startFrame + preWordState.duration * ratio;
                            particle.endTime = particle.startTime + riseOffset;
                            currentState.particles.add(particle);
                        }

                        offset = offsetGap + (currentState.bounds.width()) / 2;
                        endY = currentY;
                        startY = currentY - halfH;
                        for (float y = startY; y <= endY; y += stepSize) {
                            float x;
                            float ratio = (y - startY) / h;
                            // Shifting by 0.5 continues the timing and the bump from where the
                            // first half stopped, from full offset back to the current word's
                            // centre.
                            ratio = ratio + 0.5f;
                            if (word.wordIndex % 2 == 0) {
                                x = currentState.bounds.centerX() - cycle.getInterpolation(ratio / 2) * offset;
                            } else {
                                x = currentState.bounds.centerX() - cycle.getInterpolation(0.5f + ratio / 2) * offset;
                            }

                            Particle particle = new Particle();
                            particle.startX = x;
                            particle.startY = y;
                            particle.endX = particle.startX + jitter * (0.5f - random.nextFloat()) * 2;
                            particle.endY = particle.startY + jitter * (0.5f - random.nextFloat()) * 2;
                            particle.startTime = preWordState.startFrame + preWordState.duration * ratio;
                            particle.endTime = particle.startTime + riseOffset;
                            currentState.particles.add(particle);
                        }
                    }
                } else {
                    // The lead-in runs from half a height above the word's top down to its centre,
                    // a span of one word height.
                    float startY = currentState.bounds.top - currentState.bounds.height() / 2;
                    float endY = currentState.bounds.centerY();
                    // Happens only when the height is zero or negative; the trail then spans 2
                    // pixels.
                    if (endY <= startY) {
                        endY = startY + 2;
                    }

                    // Lead-in arcs to offsetGap left of the word's left edge at its midpoint.
                    float max = currentState.bounds.left - offsetGap;
                    for (float y = startY; y <= endY; y += stepSize) {
                        float x;
                        float ratio = (y - startY) / (endY - startY);

                        x = currentState.bounds.centerX() + (max - currentState.bounds.centerX()) * cycle.getInterpolation(ratio / 2);
                        Particle particle = new Particle();
                        particle.startX = x;
                        particle.startY = y;
                        particle.endX = particle.startX + jitter * (0.5f - random.nextFloat()) * 2;
                        particle.endY = particle.startY + jitter * (0.5f - random.nextFloat()) * 2;
                        // Dots are spread over the travelDistance frames just before the word
                        // starts: with startFrame 100, ratio 0 appears at 52 and ratio 1 at 100.
                        particle.startTime = currentState.startFrame - travelDistance + ratio * travelDistance;
                        particle.endTime = particle.startTime + riseOffset;
                        currentState.particles.add(particle);
                    }
                }

                // A word with no dots keeps firstStart and lastEnd at 0, so onDrawWord never draws
                // its trail.
                if (currentState.particles.size() > 0) {
                    currentState.firstStart = currentState.particles.get(0).startTime;
                    currentState.lastEnd = currentState.particles.get(currentState.particles.size() - 1).endTime;
                }
            }
        }
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // All sizes below scale with the canvas; for example, on 1080 by 1920, dotRadius is 19.44,
        // offsetGap 28.8 and haloRadius about 17.5.
        wordCount = txtInfo.getTotalCnCount();
        canvas.getWidth();
        stepSize = 2f;
        //星光点小星星
        dotRadius = canvas.getWidth() * 0.018f;
        offsetGap = canvas.getHeight() * 0.015f;
        jitter = canvas.getWidth() * 0.02f;
        // Dot glow: bright white core out to 10% of the radius, then fading into the accent colour
        // towards the edge.
        gradientColors = new int[]{
                TxtSpiltHelper.changeAlpha(Color.WHITE, 220f),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 180f),
                TxtSpiltHelper.changeAlpha(accentColor, 40f),
                TxtSpiltHelper.changeAlpha(accentColor, 10f)
        };
        gradientStops = new float[]{0, 0.1f, 0.3f, 1};

        haloRadius = dotRadius * 0.9f;
        //小星星
        spiralPath = StarBurstEffect.starPath(haloRadius, haloRadius / 2);
        float startR = haloRadius;
        float endR = haloRadius;
        StarBurstEffect.starPath(startR, endR);
        // Cursor halo: white at the centre, faint at 80% of its radius and transparent at the rim.
        haloColors = new int[]{
                TxtSpiltHelper.changeAlpha(Color.WHITE, 220f),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 30f),
                Color.TRANSPARENT
        };
        haloStops = new float[]{0, 0.8f, 1};
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint tp, int point, float progress, int nowpoint, float duration) {

        // The first call for a word fixes its state, so later changes to its bounds or duration
        // are not picked up.
        WordState wordState = wordStates.get(word.wordIndex);
        if (wordState == null) {
            wordState = new WordState();
            wordState.bounds = word.getWordShowRectF();
            wordState.duration = duration;
            wordState.startFrame = point;
            // Tilt alternates by parity: even words lean 30 to 45 degrees one way, odd words 30 to
            // 45 the other.
            if (word.wordIndex % 2 == 0) {
                wordState.angle = 30f + random.nextFloat() * 15f;
            } else {
                wordState.angle = -30f - random.nextFloat() * 15f;
            }
            wordState.startTime = baseDelay + word.wordIndex * wordStagger;
            wordState.endTime = wordState.startTime + fadeFrames;
            wordState.wordIndex = word.wordIndex;
            // A duration of zero or less is raised to 1, so later trails built from this word
            // still spread over at least one frame.
            if (wordState.duration <= 0) {
                wordState.duration = 1;
            }
            wordStates.put(word.wordIndex, wordState);
        }

        int originAlpha = tp.getAlpha();

        // Before its fade window the word is hidden; inside it, alpha ramps linearly over
        // fadeFrames and never exceeds the paint's original alpha, for example 9 frames in gives
        // 127.
        if (nowpoint < wordState.startTime) {
            tp.setAlpha(0);
        } else if (nowpoint >= wordState.startTime && nowpoint < wordState.endTime) {
            tp.setAlpha(Math.min(originAlpha, (int) (255f * (nowpoint - wordState.startTime) / fadeFrames)));
        }

        // Outside the word's own window it is drawn flat; inside, it is rotated and scaled about
        // its centre, with both effects shrinking as progress grows.
        if (nowpoint < point || nowpoint >= point + duration) {
            host.drawWord(canvas, tp, word);
        } else {
            int textAlpha = tp.getAlpha();
            // progress 0 gives r = 1, a 1.2 scale and the full tilt; progress 1 gives r = 0, no
            // scaling and no tilt.
            float r = (1f - progress);
            float scale = r * 0.2f + 1f;
            canvas.save();
            canvas.rotate(r * wordState.angle, wordState.bounds.centerX(), wordState.bounds.centerY());
            canvas.scale(scale, scale, wordState.bounds.centerX(), wordState.bounds.centerY());
            host.drawWord(canvas, tp, word);
            // The white overlay fades from alpha 255 at progress 0 to 50 at progress 1, capped by
            // the text alpha.
            tp.setAlpha(Math.min(textAlpha, 50 + (int) (r * 205f)));
            host.drawWordWithParam(canvas, tp, word, drawParam);
            canvas.restore();
            tp.setAlpha(textAlpha);
        }

        // Puts back the alpha changed during the fade window so other draws with this paint are
        // unaffected.
        if (nowpoint >= wordState.startTime && nowpoint < wordState.endTime) {
            tp.setAlpha(originAlpha);
        }
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint tp, int startFrame, float progress, int nowFrame, float duration) {
        if (!started) {
            started = true;
            buildParticles();
        }

        WordState wordState = wordStates.get(word.wordIndex);
        // Trail dots are drawn only between this word's first dot appearing and its last dot
        // expiring.
        if (nowFrame >= wordState.firstStart && nowFrame < wordState.lastEnd) {
            int alpha = tp.getAlpha();
            if (wordState.wordIndex == 0) {
                // Word 0's dots fade in from the later of travelDistance before its start and
                // fadeFrames before baseDelay; with startFrame 100 that is frame 52, with alpha 30
                // there and 255 after 18 frames.
                float timeDuration = Math.max(startFrame - travelDistance, baseDelay - fadeFrames);
                if (nowFrame < timeDuration) {
                    alpha = 0;
                } else if (nowFrame < timeDuration + fadeFrames) {
                    alpha = (int) (30f + 225f * (nowFrame - timeDuration) / (fadeFrames));
                }
                wordAlpha = alpha;
            } else {
                wordAlpha = 255;
            }
            for (int i = 0; i < wordState.particles.size(); i++) {
                Particle particle = wordState.particles.get(i);
                // Dots are stored in ascending start time, so the first dot still in the future
                // ends the scan.
                if (nowFrame >= particle.startTime && nowFrame < particle.endTime) {
                    float ratio = (nowFrame - particle.startTime) / (particle.endTime - particle.startTime);
                    float x = particle.startX + (particle.endX - particle.startX) * ratio;
                    float y = particle.startY + (particle.endY - particle.startY) * ratio;

                    // A fresh gradient is centred on each dot's current position, because a
                    // RadialGradient's centre is fixed when it is constructed.
                    RadialGradient dotGradient = new RadialGradient(x, y, dotRadius, gradientColors, gradientStops, Shader.TileMode.CLAMP);
                    dotPaint.setShader(dotGradient);
                    if (alpha < 255) {
                        dotPaint.setAlpha(alpha);
                    }
                    canvas.drawCircle(x, y, dotRadius, dotPaint);
                    // Reset so the next dot starts from full alpha unless it is faded again.
                    dotPaint.setAlpha(255);
                } else if (nowFrame < particle.startTime) {
                    break;
                }
            }
        }

        updatePen(word, startFrame, progress, nowFrame, duration);
    }

    @Override
    public void applyFadeIn(Canvas canvas, TextPaint tp, int startFrame) {
        super.applyFadeIn(canvas, tp, startFrame);
        // Hides the cursor until updatePen sets a new state for this frame.
        penState = 0;
    }

    @Override
    public void restoreAlpha(Canvas canvas, TextPaint tp, int startFrame) {
        super.restoreAlpha(canvas, tp, startFrame);
        float cx, cy;
        // penState 2, after the last word, parks the cursor without drawing it.
        if (penState == 1) {
            cx = penX;
            cy = penY;

            dotPaint.setAlpha(wordAlpha);
            penPaint.setAlpha(wordAlpha);

            // The gradient radius of 1.6 is larger than the drawn circle of 1.25, so the circle is
            // clipped before the halo's transparent rim.
            final RadialGradient g = new RadialGradient(cx, cy, haloRadius * 1.6f, haloColors, haloStops, Shader.TileMode.CLAMP);
            dotPaint.setShader(g);
            canvas.drawCircle(cx, cy, haloRadius * 1.25f, dotPaint);

            canvas.save();
            // Rotating about the cursor and then translating to it spins the origin-centred star
            // in place.
            canvas.rotate(spinAngle, cx, cy);
            canvas.translate(cx, cy);
            canvas.drawPath(spiralPath, penPaint);
            canvas.restore();
        }
    }

    /**
     * Places the cursor on the same curve buildParticles laid for the next word's trail, so dots
     * appear along its path. Moving from word k to k + 1 it uses k + 1's parity, which is why an
     * odd current index here takes the left-bulging branch.
     */
    private void updatePen(TxtSpiltHelper.OneWord word, int startFrame, float progress, int nowFrame, float duration) {
        float cx, cy;
        if ((nowFrame >= startFrame && nowFrame < startFrame + duration)) {
            WordState currentState = wordStates.get(word.wordIndex);
            // Spin advances 72 degrees per word: word 2 at progress 0.5 gives 180, and each word
            // ends where the next begins.
            spinAngle = word.wordIndex * 72 + 72f * progress;
            WordState nextState = null;
            // A missing next state, whether for the last word or a word not yet stored, makes the
            // cursor park at the centre with penState 2.
            if (currentState.wordIndex < wordCount - 1) {
                nextState = wordStates.get(word.wordIndex + 1);
            }
            if (nextState != null) {
                penState = 1;
                float currentY = currentState.bounds.centerY() ;
                float nextY = nextState.bounds.centerY() ;
                if (currentState.lineIndex == nextState.lineIndex) {
                    cy = currentY + (nextY - currentY) * progress;
                    float halfMaxWidth = Math.max(currentState.bounds.width() / 2, nextState.bounds.width() / 2);
                    if (currentState.wordIndex % 2 == 1) {
                        float max = Math.min(currentState.bounds.centerX(), nextState.bounds.centerX()) - halfMaxWidth - offsetGap;
                        if (progress <= 0.5f) {
                            cx = currentState.bounds.centerX() + (max - currentState.bounds.centerX()) * cycle.getInterpolation(progress / 2);
                        } else {
                            cx = nextState.bounds.centerX() + (max - nextState.bounds.centerX()) * cycle.getInterpolation(progress / 2);
                        }
                    } else {
                        float max = Math.max(currentState.bounds.centerX(), nextState.bounds.centerX()) + halfMaxWidth + offsetGap;
                        if (progress <= 0.5f) {
                            cx = currentState.bounds.centerX() + (currentState.bounds.centerX() - max) * cycle.getInterpolation(0.5f + progress / 2);
                        } else {
                            cx = nextState.bounds.centerX() + (nextState.bounds.centerX() - max) * cycle.getInterpolation(0.5f + progress / 2);
                        }
                    }
                } else {
                    // Same two-part hop as the cross-line trail: the first half drops half of h
                    // below the current word, and the second comes down onto the next word from
                    // half of h above it.
                    float h = (currentState.bounds.height()) / 2 + (nextState.bounds.height()) / 2;
                    if (progress <= 0.5f) {
                        cy = currentY + progress * h;
                        float offset = offsetGap + (currentState.bounds.width()) / 2;
                        if (currentState.wordIndex % 2 == 1) {
                            cx = currentState.bounds.centerX() - cycle.getInterpolation(progress / 2) * offset;
                        } else {
                            cx = currentState.bounds.centerX() - cycle.getInterpolation(0.5f + progress / 2) * offset;
                        }
                    } else {
                        cy = nextY - (1 - progress) * h;
                        float offset = offsetGap + (nextState.bounds.width()) / 2;
                        if (currentState.wordIndex % 2 == 1) {
                            cx = nextState.bounds.centerX() - cycle.getInterpolation(progress / 2) * offset;
                        } else {
                            cx = nextState.bounds.centerX() - cycle.getInterpolation(0.5f + progress / 2) * offset;
                        }
                    }
                }
            } else {
                penState = 2;
                cx = currentState.bounds.centerX() ;
                cy = currentState.bounds.centerY() ;
            }
        } else if (word.wordIndex == 0 && nowFrame < startFrame && nowFrame >= (startFrame - travelDistance)) {
            penState = 1;
            WordState currentState = wordStates.get(0);
            float startY = (currentState.bounds.top  - currentState.bounds.height() / 2);
            float endY = (currentState.bounds.centerY() );
            if (endY <= startY) {
                endY = startY + 2;
            }
            float offset = (currentState.bounds.width() )  / 2 + offsetGap;
            // With startFrame 100, frame 76 gives ratio 0.5: the cursor is halfway down and at its
            // furthest left, offsetGap beyond the word's left edge.
            float ratio = (nowFrame - (startFrame - travelDistance)) / travelDistance;
            cy = startY + (endY - startY) * ratio;
            cx = currentState.bounds.centerX() - offset * cycle.getInterpolation(ratio / 2);
        } else {
            cx = penX;
            cy = penY;
        }

        // Stored so restoreAlpha and frames outside every window use the latest position.
        penX = cx;
        penY = cy;
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }
}
