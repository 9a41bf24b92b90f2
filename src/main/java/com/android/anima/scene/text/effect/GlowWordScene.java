/*
 * Animates text word by word with a glowing trail. Each word fades in on a staggered schedule, and
 * during its own active window it settles from a tilted, enlarged pose while a white overlay fades
 * out. A star cursor with a radial halo travels from each word to the next along a half-sine arc.
 * The arc dips below or rises above the text depending on word parity, and it splits into two half
 * arcs when the next word is on another line. The first onWordDrawn call builds short-lived
 * gradient particles along the same arcs from the WordState entries that drawWord stores, so every
 * counted word must have been drawn once before then. updateHalo writes the cursor position,
 * angle, alpha and mode into shared fields, and drawTail reads them afterwards.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.Random;

public class GlowWordScene extends TextEffect {


    /**
     * First frame of the staggered fade-ins: the style's delay frame moved earlier by
     * timeAdvanceShow.
     */
    float startFrame;
    /**
     * Frames between consecutive words' fade-in starts, so word 3 starts 7.2 frames after
     * startFrame.
     */
    float wordDelay;
    /**
     * Frames a word takes to fade in, and the length of the first word's alpha ramp.
     */
    float fadeLength;
    /**
     * Used as each particle's lifetime in frames.
     */
    float arcHeight;

    /**
     * Horizontal spacing in pixels between particles along an arc.
     */
    float stepSize;
    float radius;
    float verticalGap;

    /**
     * A CycleInterpolator with one cycle returns sin(2πx). So getInterpolation(p/2) gives sin(πp),
     * a half sine from 0 up to 1 at p=0.5 and back to 0, and getInterpolation(p/2+0.5) gives its
     * negative.
     */
    CycleInterpolator interpolator;
    /**
     * Maximum drift of a particle's end point on each axis; prepare replaces this default with 2%
     * of the canvas width.
     */
    float jitter = 20;

    /**
     * Star cursor position written by updateHalo and read by drawTail; it keeps its last value on
     * frames when updateHalo does not move it.
     */
    float cursorX;
    float cursorY;
    Paint fillPaint;
    /**
     * Cursor opacity for drawTail: the first word's ramped alpha, otherwise 255.
     */
    int alpha;
    Paint strokePaint;

    /**
     * Number of words that get arcs; buildArcs stops a line at the first word whose index reaches
     * it.
     */
    int totalCount;

    /**
     * Guards buildArcs so the particles are generated once, on the first onWordDrawn call.
     */
    boolean initialized = false;

    /**
     * Per-word timing, bounds and particles keyed by word index, filled by drawWord.
     */
    SparseArray<WordState> wordStates;
    int[] gradientColors;
    float[] stops;

    Path path;
    int[] haloColors;
    float[] haloStops;
    float haloRadius;
    /**
     * Frames the first word's lead-in trail takes before that word's window starts.
     */
    float trailLength;
    /**
     * Star rotation in degrees, advancing 72 per word.
     */
    float angle;
    /**
     * Cursor mode from State; drawTail draws only in InWord.
     */
    int state;
    public GlowWordScene(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        this.haloRadius = 30;
        this.state = State.InTxt;
        this.alpha = 255;
        this.startFrame = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;
        this.wordDelay = 2.4f;
        this.fadeLength = 18;
        this.arcHeight = 48;
        this.trailLength = 48;
        this.wordStates = new SparseArray<>();
        this.interpolator = new CycleInterpolator(1.0f);
        this.random = new Random();
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.glowColor = Color.parseColor("#DE4116");
        this.strokePaint = new Paint();
        this.strokePaint.reset();
        this.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setStrokeWidth(4);
        // A SOLID blur keeps the star opaque and adds an 8 pixel blurred rim outside it.
        this.strokePaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
        // Parameters for the white overlay that drawWord paints over a word while it settles.
        this.drawParam = FixDrawTxtParam.builder().setFixedTxtColor("#ffffff").setDrawType(1);
    }

    int glowColor;

    Random random;

    FixDrawTxtParam drawParam;

    /**
     * Derives sizes from the canvas. For example, a 1080 pixel wide canvas gives radius 19.44,
     * jitter 21.6, and a star with outer radius 17.5 and inner radius 8.75.
     */
    @Override
    public void prepare(Canvas c) {
        super.prepare(c);
        this.totalCount = this.txtInfo.getTotalCnCount();
        c.getWidth();
        this.stepSize = 2;
        this.radius = c.getWidth()*0.018f;
        this.verticalGap = c.getHeight()* 0.015f;
        this.jitter = c.getWidth()* 0.02f;
        int cR = Color.WHITE;
        // Particle gradient: a near-opaque white core that turns into a faint glow color by 30% of
        // the radius and almost vanishes at the edge.
        this.gradientColors = new int[]{
                TxtSpiltHelper.changeAlpha(cR, 220),
                TxtSpiltHelper.changeAlpha(cR, 180),
                TxtSpiltHelper.changeAlpha(this.glowColor, 40),
                TxtSpiltHelper.changeAlpha(this.glowColor, 10)
        };
        this.stops = new float[]{0f, 0.1f, 0.3f, 1f};

        float outerR = this.radius * 0.9f;
        this.haloRadius = outerR;
        float innerR = outerR / 2f;
        this.path = StarBurstEffect.starPath(outerR, innerR);
        StarBurstEffect.starPath(this.haloRadius, this.haloRadius);
        // Halo gradient for the cursor: white at the center, faint white at 80% of its radius,
        // transparent at the edge.
        this.haloColors = new int[]{
                TxtSpiltHelper.changeAlpha(cR, 220),
                TxtSpiltHelper.changeAlpha(cR, 30),
                0
        };
        this.haloStops = new float[]{0f, 0.8f, 1f};
    }

    /**
     * Clears the cursor mode after the base pass, so drawTail shows the star only while an
     * updateHalo call has set InWord since this reset.
     */
    @Override
    public void draw(Canvas c, TextPaint p, int frame) {
        super.draw(c, p, frame);
        this.state = State.InTxt;
    }

    /**
     * Draws the particles of one word's incoming arc, then moves the cursor. The arcs are built
     * lazily because they need every word's WordState, which drawWord creates.
     */
    @Override
    public void onWordDrawn(Canvas c, TxtSpiltHelper.OneWord o, TextPaint p, int wordStart, float wordProgress, int frame, float wordDuration) {
        if(!this.initialized){
            this.initialized = true;
            this.buildArcs();
        }
        // This local shadows the field of the same name; it holds the word's WordState, not the
        // cursor mode.
        WordState state = this.wordStates.get(o.wordIndex);
        // rangeStart and rangeEnd run from the first particle's birth to the last particle's
        // death, so no particle is visible outside them.
        if(frame >= state.rangeStart && frame < state.rangeEnd){
            int wordAlpha = p.getAlpha();
            // For the first word, particles and cursor ramp in from alpha 30 to 255 over
            // fadeLength frames. With fadeLength 18, nine frames past tailStart give 9*225/18+30 =
            // 142.
            if(state.wordIndex == 0){
                // The ramp begins at whichever is later: trailLength frames before the word's
                // window, or fadeLength frames before the staggered fade-ins.
                float tailStart = Math.max(wordStart - this.trailLength, this.startFrame - this.fadeLength);
                if(frame < tailStart){
                    wordAlpha = 0;
                } else if(frame < tailStart + this.fadeLength){
                    wordAlpha = (int)((frame - tailStart) * 225f / this.fadeLength + 30f);
                }
                this.alpha = wordAlpha;
            } else {
                this.alpha = 255;
            }
            // Each particle drifts linearly from its start to its jittered end over its lifetime;
            // halfway through, it sits midway between them.
            for(GlowWordScene.ArcPoint point : state.points){
                if(frame >= point.startTime && frame < point.endTime){
                    float progress = (frame - point.startTime) / (point.endTime - point.startTime);
                    float cx = point.startX + (point.endX - point.startX) * progress;
                    float cy = point.startY + (point.endY - point.startY) * progress;
                    // The gradient is centered on the particle's current position, so a new shader
                    // is made for each particle on each frame.
                    RadialGradient gradient = new RadialGradient(cx, cy, this.radius, this.gradientColors, this.stops, Shader.TileMode.CLAMP);
                    this.fillPaint.setShader(gradient);
                    if(wordAlpha < 255){
                        this.fillPaint.setAlpha(wordAlpha);
                    }
                    c.drawCircle(cx, cy, this.radius, this.fillPaint);
                    // fillPaint is shared with drawTail, so its alpha goes back to full after each
                    // particle.
                    this.fillPaint.setAlpha(255);
                } else if(frame < point.startTime){
                    break;
                }
            }
        }
        this.updateHalo(o, wordStart, wordProgress, frame, wordDuration);
    }

    /**
     * Creates the word's WordState on its first call and fades the word in from its staggered
     * startTime. During the word's own window it draws the word rotated and enlarged around its
     * center, easing back to rest as wordProgress goes to 1.
     */
    @Override
    public void drawWord(Canvas c, TxtSpiltHelper.OneWord o, TextPaint p, int wordStart, float wordProgress, int frame, float wordDuration) {
        final int frames = frame;
        final int startFrame = wordStart;
        GlowWordScene.WordState state = this.wordStates.get(o.wordIndex);
        if(state == null){
            state = new GlowWordScene.WordState();
            state.bounds = o.getWordShowRectF();
            // scale holds the word's window length in frames; buildArcs spreads the births of the
            // next word's particles over it.
            state.scale = wordDuration;
            state.baseOffset = startFrame;
            // Even words start tilted clockwise by 30 to 45 degrees, odd words counterclockwise by
            // the same range.
            if(o.wordIndex % 2 == 0){
                state.angle = 30f + this.random.nextFloat() * 15f;
            } else {
                state.angle = -30f - this.random.nextFloat() * 15f;
            }
            // A window of zero frames or less becomes one frame.
            if(state.scale <= 0f){
                state.scale = 1f;
            }
            // Word 3, for example, starts fading at startFrame + 7.2 and is fully shown at
            // startFrame + 25.2.
            state.startTime = this.startFrame + o.wordIndex * this.wordDelay;
            state.endTime = state.startTime + this.fadeLength;
            state.wordIndex = o.wordIndex;
            this.wordStates.put(o.wordIndex, state);
        }
        int originalAlpha = p.getAlpha();
        float flip;
        if(frames < state.startTime){
            p.setAlpha(0);
        } else if(frames >= state.startTime && frames < state.endTime){
            // The fade never raises the paint above its incoming alpha; nine frames in, it gives
            // min(alpha, 127).
            p.setAlpha(Math.min(originalAlpha, (int)((frames - state.startTime) * 255f / this.fadeLength)));
        }
        if(frames >= startFrame && frames < startFrame + wordDuration){
            flip = wordProgress;
            int saved = p.getAlpha();
            float inv = 1f - flip;
            // At progress 0 the word is scaled by 1.2 and rotated by its full angle, at 0.5 by 1.1
            // and half the angle, and at 1 it is at rest.
            float scaleFactor = 1f + 0.2f * inv;
            c.save();
            c.rotate(state.angle * inv, state.bounds.centerX(), state.bounds.centerY());
            c.scale(scaleFactor, scaleFactor, state.bounds.centerX(), state.bounds.centerY());
            this.scene.drawWordPlain(c, p, o, this.scene.style4);
            // The white overlay fades from 255 to 50 over the window, capped by the current alpha;
            // at progress 0.5 it is 152.
            p.setAlpha(Math.min(saved, (int)(205f * inv) + 50));
            this.scene.drawWord(c, p, o, this.scene.style4, this.drawParam);
            c.restore();
            p.setAlpha(saved);
        } else {
            this.scene.drawWordPlain(c, p, o, this.scene.style4);
        }
        // Restores the incoming alpha that the fade-in step lowered.
        if(frames >= state.startTime && frames < state.endTime){
            p.setAlpha(originalAlpha);
        }
    }

    // Precomputes the glow particles that travel from the previous word (or from the left of the first word) to each word.
    private void buildArcs() {
        int lineCount = this.txtInfo.mLineList.size();
        for(int li = 0; li < lineCount; ++li){
            TxtSpiltHelper.Line line = this.txtInfo.mLineList.get(li);
            int wordCount = line.words.size();
            for(int wi = 0; wi < wordCount; ++wi){
                TxtSpiltHelper.OneWord word = line.words.get(wi);
                if(word.wordIndex >= this.totalCount){
                    break;
                }
                // Each counted word's state must already exist, since its bounds and baseOffset
                // are read here.
                GlowWordScene.WordState current = this.wordStates.get(word.wordIndex);
                GlowWordScene.WordState previous = null;
                current.lineIndex = li;
                if(word.wordIndex > 0){
                    previous = this.wordStates.get(word.wordIndex - 1);
                }
                float destX = current.bounds.centerX();
                if(previous != null){
                    float startX = previous.bounds.centerX();
                    // On the same line, one particle is placed every stepSize pixels from the
                    // previous word's center to this word's center. Their y follows a half sine,
                    // leaving and reaching the two centers and swinging farthest at the midpoint.
                    if(previous.lineIndex == current.lineIndex){
                        float minH = Math.max(current.bounds.height() / 2f, previous.bounds.height() / 2f);
                        float dist = destX - startX;
                        float x = startX;
                        while(x <= destX){
                            float progress;
                            progress = (x - startX) / dist;
                            float midY;
                            // For even words the arc dips below the higher word's center by half
                            // the taller height plus verticalGap; for odd words it rises above by
                            // the same amount.
                            if(word.wordIndex % 2 == 0){
                                midY = Math.min(current.bounds.centerY(), previous.bounds.centerY()) + minH + this.verticalGap;
                                if(progress <= 0.5f){
                                    midY = previous.bounds.centerY()
                                            + (midY - previous.bounds.centerY()) * this.interpolator.getInterpolation(progress / 2f);
                                } else {
                                    midY = current.bounds.centerY()
                                            + (midY - current.bounds.centerY()) * this.interpolator.getInterpolation(progress / 2f);
                                }
                            } else {
                                midY = Math.min(current.bounds.centerY(), previous.bounds.centerY()) - minH - this.verticalGap;
                                if(progress <= 0.5f){
                                    midY = previous.bounds.centerY()
                                            + (previous.bounds.centerY() - midY) * this.interpolator.getInterpolation(progress / 2f + 0.5f);
                                } else {
                                    midY = current.bounds.centerY()
                                            + (current.bounds.centerY() - midY) * this.interpolator.getInterpolation(progress / 2f + 0.5f);
                                }
                            }
                            GlowWordScene.ArcPoint p = new GlowWordScene.ArcPoint();
                            p.startX = x;
                            p.startY = midY;
                            p.endX = x + (0.5f - this.random.nextFloat()) * 2f * this.jitter;
                            p.endY = p.startY + (0.5f - this.random.nextFloat()) * 2f * this.jitter;
                            // A particle is born when the previous word's window has reached the
                            // same fraction as the particle's x position. For example, progress
                            // 0.25 with a 40 frame window gives a birth 10 frames after that
                            // window starts.
                            p.startTime = previous.baseOffset + progress * previous.scale;
                            p.endTime = p.startTime + this.arcHeight;
                            current.points.add(p);
                            x += this.stepSize;
                        }
                    } else {
                        // On a line change, the arc splits into a half arc leaving the previous
                        // word to the right and a half arc arriving at this word from the left.
                        // Each half is dist/2 wide, where dist is the sum of the two half widths.
                        float dist = current.bounds.width() / 2f + previous.bounds.width() / 2f;
                        float limit = startX + dist / 2f;
                        float x = startX;
                        float yGap = this.verticalGap + previous.bounds.height() / 2f;
                        while(x <= limit){
                            float t = (x - startX) / dist;
                            float yOffset;
                            if(word.wordIndex % 2 == 0){
                                yOffset = previous.bounds.centerY() + this.interpolator.getInterpolation(t / 2f) * yGap;
                            } else {
                                yOffset = previous.bounds.centerY() + this.interpolator.getInterpolation(t / 2f + 0.5f) * yGap;
                            }
                            GlowWordScene.ArcPoint p = new GlowWordScene.ArcPoint();
                            p.startX = x;
                            p.startY = yOffset;
                            p.endX = x + (0.5f - this.random.nextFloat()) * 2f * this.jitter;
                            p.endY = p.startY + (0.5f - this.random.nextFloat()) * 2f * this.jitter;
                            p.startTime = previous.baseOffset + t * previous.scale;
                            p.endTime = p.startTime + this.arcHeight;
                            current.points.add(p);
                            x += this.stepSize;
                        }
                        // The second half uses t from 0.5 to 1, so its births follow the first
                        // half's and its y falls back to this word's center.
                        yGap = this.verticalGap + current.bounds.height() / 2f;
                        float secondStartX = destX - dist / 2f;
                        x = secondStartX;
                        while(x <= destX){
                            float t = (x - secondStartX) / dist + 0.5f;
                            float yOffset;
                            if(word.wordIndex % 2 == 0){
                                yOffset = current.bounds.centerY() + this.interpolator.getInterpolation(t / 2f) * yGap;
                            } else {
                                yOffset = current.bounds.centerY() + this.interpolator.getInterpolation(t / 2f + 0.5f) * yGap;
                            }
                            GlowWordScene.ArcPoint p = new GlowWordScene.ArcPoint();
                            p.startX = x;
                            p.startY = yOffset;
                            p.endX = x + (0.5f - this.random.nextFloat()) * 2f * this.jitter;
                            p.endY = p.startY + (0.5f - this.random.nextFloat()) * 2f * this.jitter;
                            p.startTime = previous.baseOffset + t * previous.scale;
                            p.endTime = p.startTime + this.arcHeight;
                            current.points.add(p);
                            x += this.stepSize;
                        }
                    }
                } else {
                    // For the first word, a lead-in trail runs from half a word height left of the
                    // word to its center, dipping below by up to half its height plus verticalGap.
                    float trailStartX = current.bounds.left - current.bounds.height() / 2f;
                    destX = current.bounds.centerX();
                    // Keeps the trail at least 2 pixels wide so dist stays positive.
                    if(destX <= trailStartX){
                        destX = trailStartX + 2f;
                    }
                    float yMax = current.bounds.centerY() + current.bounds.height() / 2f + this.verticalGap;
                    float dist = destX - trailStartX;
                    float x = trailStartX;
                    while(x <= destX){
                        float progress = (x - trailStartX) / dist;
                        float y = current.bounds.centerY()
                                + (yMax - current.bounds.centerY()) * this.interpolator.getInterpolation(progress / 2f);
                        GlowWordScene.ArcPoint p = new GlowWordScene.ArcPoint();
                        p.startX = x;
                        p.startY = y;
                        p.endX = x + (0.5f - this.random.nextFloat()) * 2f * this.jitter;
                        p.endY = p.startY + (0.5f - this.random.nextFloat()) * 2f * this.jitter;
                        // Births run from trailLength frames before the word's window up to its
                        // start.
                        p.startTime = current.baseOffset - this.trailLength + progress * this.trailLength;
                        p.endTime = p.startTime + this.arcHeight;
                        current.points.add(p);
                        x += this.stepSize;
                    }
                }
                // Births increase along the list and every lifetime is arcHeight, so the first
                // point has the earliest birth and the last point the latest death.
                if(current.points.size() > 0){
                    current.rangeStart = current.points.get(0).startTime;
                    current.rangeEnd = current.points.get(current.points.size() - 1).endTime;
                }
            }
        }
    }

    /**
     * While in InWord, draws a halo disc at the cursor, then the star path rotated by angle about
     * the cursor.
     */
    @Override
    public void drawTail(Canvas c, TextPaint p, int frame) {
        super.drawTail(c, p, frame);
        if(this.state == State.InWord){
            this.fillPaint.setAlpha(this.alpha);
            this.strokePaint.setAlpha(this.alpha);

            RadialGradient haloGradient = new RadialGradient(this.cursorX, this.cursorY,
                    this.haloRadius * 1.6f, this.haloColors, this.haloStops, Shader.TileMode.CLAMP);
            this.fillPaint.setShader(haloGradient);
            c.drawCircle(this.cursorX, this.cursorY, this.haloRadius * 1.25f, this.fillPaint);

            c.save();
            c.rotate(this.angle, this.cursorX, this.cursorY);
            // Rotating before translating spins the star about the cursor and places the path's
            // origin on the cursor.
            c.translate(this.cursorX, this.cursorY);
            c.drawPath(this.path, this.strokePaint);
            c.restore();
        }
    }

    // Moves the star cursor along the arc from the current word to the next one.
    private void updateHalo(TxtSpiltHelper.OneWord currentWord, int startFrame, float scale, int frame, float duration) {
        float x = this.cursorX;
        float y = this.cursorY;
        // During the current word's window, the cursor travels the arc that buildArcs made for the
        // next word, with scale as its progress.
        if(frame >= startFrame && frame < startFrame + duration){
            GlowWordScene.WordState current = this.wordStates.get(currentWord.wordIndex);
            // Word 2 at progress 0.5, for example, gives 2*72 + 36 = 180 degrees.
            this.angle = currentWord.wordIndex * 72 + 72f * scale;
            GlowWordScene.WordState next = null;
            if(current.wordIndex < this.totalCount - 1){
                next = this.wordStates.get(currentWord.wordIndex + 1);
            }
            if(next != null){
                this.state = State.InWord;
                float fromX = current.bounds.centerX();
                float toX = next.bounds.centerX();
                if(current.lineIndex == next.lineIndex){
                    float minH = Math.max(current.bounds.height() / 2f, next.bounds.height() / 2f);
                    x = fromX + (toX - fromX) * scale;
                    // Parity is tested on the current word because the arc belongs to the next
                    // word, whose index has the other parity; this keeps the cursor on that word's
                    // particles.
                    if(current.wordIndex % 2 == 1){
                        float peak = Math.min(current.bounds.centerY(), next.bounds.centerY()) + minH + this.verticalGap;
                        if(scale <= 0.5f){
                            y = current.bounds.centerY()
                                    + (peak - current.bounds.centerY()) * this.interpolator.getInterpolation(scale / 2f);
                        } else {
                            y = next.bounds.centerY()
                                    + (peak - next.bounds.centerY()) * this.interpolator.getInterpolation(scale / 2f);
                        }
                    } else {
                        float peak = Math.min(current.bounds.centerY(), next.bounds.centerY()) - minH - this.verticalGap;
                        if(scale <= 0.5f){
                            y = current.bounds.centerY()
                                    + (current.bounds.centerY() - peak) * this.interpolator.getInterpolation(0.5f + scale / 2f);
                        } else {
                            y = next.bounds.centerY()
                                    + (next.bounds.centerY() - peak) * this.interpolator.getInterpolation(0.5f + scale / 2f);
                        }
                    }
                } else {
                    // On a line change, the first half of the window covers the half arc leaving
                    // this word, and the second half covers the one arriving at the next word.
                    float dist = current.bounds.width() / 2f + next.bounds.width() / 2f;
                    if(scale <= 0.5f){
                        x = fromX + dist * scale;
                        float yGap = this.verticalGap + current.bounds.height() / 2f;
                        if(current.wordIndex % 2 == 1){
                            y = current.bounds.centerY() + this.interpolator.getInterpolation(scale / 2f) * yGap;
                        } else {
                            y = current.bounds.centerY() + this.interpolator.getInterpolation(0.5f + scale / 2f) * yGap;
                        }
                    } else {
                        x = toX - dist * (1f - scale);
                        float yGap = this.verticalGap + next.bounds.height() / 2f;
                        if(current.wordIndex % 2 == 1){
                            y = next.bounds.centerY() + this.interpolator.getInterpolation(scale / 2f) * yGap;
                        } else {
                            y = next.bounds.centerY() + this.interpolator.getInterpolation(0.5f + scale / 2f) * yGap;
                        }
                    }
                }
            } else {
                this.state = State.InAnimWord;
                x = current.bounds.centerX();
                y = current.bounds.centerY();
            }
        } else if(currentWord.wordIndex == 0 && frame < startFrame){
            float trailStart = startFrame - this.trailLength;
            if(frame >= trailStart){
                this.state = State.InWord;
                GlowWordScene.WordState first = this.wordStates.get(0);
                float startX = first.bounds.left - first.bounds.height() / 2f;
                float toXEnd = first.bounds.centerX();
                if(toXEnd <= startX){
                    toXEnd = startX + 2f;
                }
                float yMax = first.bounds.centerY() + first.bounds.height() / 2f + this.verticalGap;
                scale = (frame - trailStart) / this.trailLength;
                y = first.bounds.centerY()
                        + (yMax - first.bounds.centerY()) * this.interpolator.getInterpolation(scale / 2f);
                x = startX + (toXEnd - startX) * scale;
            }
        }
        this.cursorY = y;
        this.cursorX = x;
    }

    @Override
    public boolean loadStyles() {
        return true;
    }

    /**
     * One glow particle: where it starts and drifts to, and the frames of its birth and death.
     */
    class ArcPoint {
        float startX;
        float startY;
        float endX;
        float endY;
        float startTime;
        float endTime;
    }

    /**
     * Per-word data: fade-in times, starting tilt, bounds, window start (baseOffset) and length
     * (scale), line index, and the particles of the arc arriving at the word.
     */
    class WordState {
        float angle;
        int lineIndex;
        float startTime;
        float endTime;
        int baseOffset;
        RectF bounds;
        float scale;
        float rangeStart;
        float rangeEnd;
        ArrayList<GlowWordScene.ArcPoint> points = new ArrayList<>();
        int wordIndex;
    }

    /**
     * Cursor modes stored in the int field state.
     */
    class State {
        static final int InTxt = 0;
        static final int InWord = 1;
        static final int InAnimWord = 2;
    }
}
