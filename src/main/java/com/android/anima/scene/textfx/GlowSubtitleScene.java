/*
 * Draws subtitle words with a glowing particle trail that runs along the y axis from each word's
 * centre to the next, plus a looping, rotated background animation. drawAnimated lazily records
 * each word's rect, start frame and duration in wordStates, and draws the word with a fade-in, a
 * random sideways shift and a shrinking white overlay. On the first onDrawWord call those records
 * are turned into timed particle paths, so drawAnimated must already have run for the words being
 * traced. applyFadeIn picks one of the preloaded background images from the current frame number.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;

import java.util.ArrayList;
import java.util.Random;

public class GlowSubtitleScene extends WordEffect {

    /**
     * Words whose wordIndex is at or past this count get no particle path in buildParticles.
     */
    int totalWordCount;

    FixDrawTxtParam txtParam;


    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    /**
     * Per-word animation records keyed by wordIndex; drawAnimated creates each entry on its first
     * call for that word, and buildParticles and onDrawWord read them without a null check.
     */
    SparseArray<WordState> wordStates;
    class WordState {
        int lineIndex; // 几行
        RectF rect;
        /**
         * baseFrame and duration are copied from the first drawAnimated call for the word;
         * duration is forced to 1 when not positive, so particle times keep increasing.
         */
        int baseFrame;
        float duration;
        /**
         * Random horizontal shift between -25 and 25, applied to the drawn word only; particle
         * positions come from the unshifted rect.
         */
        float offsetX;
        /**
         * startTime is the first particle's appearance frame and endTime is the last particle's
         * end frame; both stay 0 when the word has no particles, so onDrawWord skips that word at
         * every frame.
         */
        float startTime; // 开始出现的时间
        float endTime; // 结束时间
        /**
         * Alpha fade window: glowStart is fadeFrames before baseFrame, and glowEnd equals
         * baseFrame.
         */
        float glowStart;
        float glowEnd;
        /**
         * Filled in increasing time order; onDrawWord stops at the first particle that has not
         * started yet.
         */
        ArrayList<Particle> particles = new ArrayList<>();


    }
    /**
     * One glow dot on the trail: its canvas position, the frame it appears and the frame it
     * disappears.
     */
    class Particle {
        float time;
        float x;
        float y;
        float endTime;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        totalWordCount = txtInfo.getTotalCnCount();

        sampleStep =  2;
        glowRadius = canvas.getWidth() * 0.018f;
        spacingY = canvas.getHeight() * 0.015f;
        glowSize = canvas.getWidth() * 0.02f;

        // Radial falloff of a glow dot: alpha 220 at the centre, 180 at 10% of the radius, 40 at
        // 30%, down to 10 at the edge.
        gradientColors = new int[]{
                TxtSpiltHelper.changeAlpha(Color.WHITE, 220),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 180),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 40),
                TxtSpiltHelper.changeAlpha(Color.WHITE, 10)
        };

        gradientStops = new float[]{
                0f, 0.1f, 0.3f, 1f
        };

        TxtSpiltHelper.changeAlpha(Color.WHITE, 220);
        TxtSpiltHelper.changeAlpha(Color.WHITE, 30);
    }

    private Paint glowPaint;

    float sampleStep;
    float glowRadius;
    float spacingY;

    float glowSize = 20f;
    int[] gradientColors;
    float[] gradientStops;

    private Paint strokePaint;

    Bitmap[] frames;

    /**
     * Frame at which the background loop shows its first image; applyFadeIn measures the loop
     * phase from here.
     */
    float startFrame;
    float fadeFrames;
    /**
     * Used as each particle's lifetime: it disappears 48 frames after it appears.
     */
    float particleOffsetY;
    /**
     * Number of frames by which the first word's lead-in trail starts before that word's
     * baseFrame.
     */
    float particleMaxDrift;

    /**
     * Length of one background loop in frames; the 30 images are spread across these 45 frames.
     */
    float frameCycle;

    public GlowSubtitleScene(VerticalTxtDraw vtDraw, TxtSpiltHelper.TxtInfo txtBean) {
        super(vtDraw, txtBean);
        glowPaint = new Paint();
        glowPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.reset();
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
        int[] frameIds = new int[] {
                R.drawable.bg_subtitle_45_000, R.drawable.bg_subtitle_45_001, R.drawable.bg_subtitle_45_002, R.drawable.bg_subtitle_45_003,
                R.drawable.bg_subtitle_45_004, R.drawable.bg_subtitle_45_005, R.drawable.bg_subtitle_45_006, R.drawable.bg_subtitle_45_007,
                R.drawable.bg_subtitle_45_008, R.drawable.bg_subtitle_45_009, R.drawable.bg_subtitle_45_010, R.drawable.bg_subtitle_45_011,
                R.drawable.bg_subtitle_45_012, R.drawable.bg_subtitle_45_013, R.drawable.bg_subtitle_45_014, R.drawable.bg_subtitle_45_015,
                R.drawable.bg_subtitle_45_016, R.drawable.bg_subtitle_45_017, R.drawable.bg_subtitle_45_018, R.drawable.bg_subtitle_45_019,
                R.drawable.bg_subtitle_45_020, R.drawable.bg_subtitle_45_021, R.drawable.bg_subtitle_45_022, R.drawable.bg_subtitle_45_023,
                R.drawable.bg_subtitle_45_024, R.drawable.bg_subtitle_45_025, R.drawable.bg_subtitle_45_026, R.drawable.bg_subtitle_45_027,
                R.drawable.bg_subtitle_45_028, R.drawable.bg_subtitle_45_029
        };
        frames = new Bitmap[frameIds.length];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, "bg_subtitle_45_" + i, frameIds[i], null);
        }
        startFrame = vtDraw.style6.getTimeDelayFrame() - vtDraw.style6.timeAdvanceShow;
        fadeFrames = 18f;
        particleOffsetY = 48f;
        particleMaxDrift = 48;
        frameCycle = 45f;
        wordStates = new SparseArray<>();

        // Parameters for the white overlay copy of a word that drawAnimated draws during the
        // word's scale-in.
        txtParam = FixDrawTxtParam.builder()
                .setFixedTxtColor("#ffffff")
                .setDrawType(1);

    }

    /**
     * Set on the first onDrawWord call so that the particle paths are built exactly once.
     */
    private boolean particlesBuilt = false;

    @Override
    public void applyFadeIn(Canvas canvas, TextPaint paint, int frameIndex) {
        super.applyFadeIn(canvas, paint, frameIndex);
        float time = frameIndex;
        float cycleStartTime = frameCycle;
        // Phase within the 45-frame loop is mapped to one of the 30 images; for example, 60 frames
        // after startFrame gives 15 of 45, one third of the loop, so image 10.
        Bitmap frame = frames[(int) (frames.length * ((time - startFrame) % cycleStartTime / cycleStartTime)) % frames.length];
        float targetHeight = 80;
        // Scales the image to 2.4 times an 80-pixel height; the destination rect is then twice as
        // wide as that scaled image, which stretches it horizontally.
        float scale = targetHeight / frame.getHeight() * 2.4f;
        RectF rectF = new RectF();
        rectF.right = frame.getWidth() * scale * 2;
        rectF.bottom = frame.getHeight() * scale;
        // Centres the rect vertically on the text box and horizontally on it, then shifts it left
        // by a third of the rect height.
        rectF.offset(txtInfo.getTxtShowRectF().centerX() - rectF.width() / 2.f - rectF.height() / 3.0f,
                txtInfo.getTxtShowRectF().centerY() - rectF.centerY());
        canvas.save();
        // A 90-degree turn about the rect centre stands the wide strip upright; the text paint is
        // reused, so the background follows its alpha.
        canvas.rotate(90, rectF.centerX(), rectF.centerY());
        canvas.drawBitmap(frame, null, rectF, paint);
        canvas.restore();
    }

    private final Random random = new Random();

    /**
     * CycleInterpolator with one cycle returns sin(2πt), so getInterpolation(f / 2) is sin(πf),
     * which rises from 0 to 1 at f = 0.5 and falls back to 0; getInterpolation(f / 2 + 0.5f) is
     * its negative.
     */
    CycleInterpolator cycleInterpolator;
    {
        cycleInterpolator = new CycleInterpolator(1);
    }

    /**
     * Builds each word's trail from the previous word's centre to its own. The variables named
     * startX and endX hold y coordinates, and x swings out sideways in a sine arch, to the left
     * for an even wordIndex and to the right for an odd one.
     */
    private void buildParticles() {
        // 主体粒子
        int lineCount = txtInfo.mLineList.size();
        for (int l = 0; l < lineCount; l++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(l);
            int cnt = line.words.size();
            for (int i = 0; i < cnt; i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);
                // break leaves only this line's loop, so later lines are still scanned.
                if (word.wordIndex >= totalWordCount) {
                    break;
                }
                // Needs an entry for this index from an earlier drawAnimated call.
                WordState wordState = wordStates.get(word.wordIndex);
                wordState.lineIndex = l;
                WordState prevWordState = word.wordIndex > 0 ? wordStates.get(word.wordIndex - 1) : null;

                float endX = wordState.rect.centerY();
                if (prevWordState != null) {
                    float startX = prevWordState.rect.centerY();
                    if (prevWordState.lineIndex == wordState.lineIndex) {
                        // 同一行，单次弯曲
                        float maxRectWidth = Math.max(wordState.rect.width() / 2f, prevWordState.rect.width() / 2f);
                        for (float p = startX; p <= endX; p += sampleStep) {
                            float f = (p - startX) / (endX - startX);
                            float curve;
                            if (word.wordIndex % 2 == 0) {
                                curve = Math.min(wordState.rect.centerX(), prevWordState.rect.centerX()) - maxRectWidth  - spacingY;

                                if (f <= 0.5f) {
                                    // At f = 0.5 both halves reach the peak; up to that point the
                                    // arch leaves the previous word's centre, and after it the
                                    // arch returns to the current word's centre at f = 1.
                                    curve = prevWordState.rect.centerX() + (curve - prevWordState.rect.centerX()) * cycleInterpolator.getInterpolation(f / 2);
                                } else {
                                    curve = wordState.rect.centerX() + (curve - wordState.rect.centerX()) * cycleInterpolator.getInterpolation(f / 2);
                                }
                            } else {
                                curve = Math.max(wordState.rect.centerX(), prevWordState.rect.centerX()) + maxRectWidth + spacingY;
                                if (f <= 0.5f) {
                                    curve = prevWordState.rect.centerX() + (prevWordState.rect.centerX() - curve) * cycleInterpolator.getInterpolation(f / 2 + 0.5f);
                                } else {
                                    curve = wordState.rect.centerX() + (wordState.rect.centerX() - curve) * cycleInterpolator.getInterpolation(f / 2 + 0.5f);
                                }
                            }

                            Particle particle = new Particle();
                            particle.x = curve;
                            particle.y = p;
                            random.nextFloat();
                            random.nextFloat();
                            // Appearance is spread over the previous word's duration: with
                            // baseFrame 100 and duration 30, the midpoint particle at f = 0.5
                            // appears at frame 115 and ends at 163.
                            particle.time = prevWordState.baseFrame + prevWordState.duration * (f);
                            particle.endTime = particle.time + particleOffsetY;
                            wordState.particles.add(particle);
                        }


                    } else {
                        // 跨行：上一个字的下半部分与当前字的上半部分
                        float prevHalfHeight = prevWordState.rect.height() / 2f;
                        float curHalfHeight = wordState.rect.height() / 2f;

                        float height = prevHalfHeight + curHalfHeight;
                        float halfHeight = height / 2;

                        float endY = startX + halfHeight;
                        float halfWidth = prevWordState.rect.width() / 2;
                        float spaceWidth = halfWidth + spacingY;
                        for (float p = startX; p <= endY; p += sampleStep) {
                            float f = (p - startX) / height;
                            float curve;
                            if (word.wordIndex % 2 == 0) {
                                curve = prevWordState.rect.centerX() - cycleInterpolator.getInterpolation(f / 2) * spaceWidth;

                            } else {
                                curve = prevWordState.rect.centerX() - cycleInterpolator.getInterpolation(f / 2 + 0.5f) * spaceWidth;
                            }

                            Particle particle = new Particle();
                            particle.x = curve;
                            particle.y = p;
                            random.nextFloat();
                            random.nextFloat();
                            particle.time = prevWordState.baseFrame + prevWordState.duration * (f);
                            particle.endTime = particle.time + particleOffsetY;
                            wordState.particles.add(particle);
                        }

                        halfWidth = wordState.rect.width() / 2;
                        spaceWidth = halfWidth + spacingY;
                        startX = endX - halfHeight;
                        for (float p = startX; p <= endX; p += sampleStep) {
                            // The 0.5 offset makes this half run from the arch's peak back to 0 at
                            // the current centre.
                            float f = (p - startX) / height + 0.5f;
                            float curve;
                            if (word.wordIndex % 2 == 0) {
                                curve = wordState.rect.centerX() - cycleInterpolator.getInterpolation(f / 2) * spaceWidth;
                            } else {
                                curve = wordState.rect.centerX() - cycleInterpolator.getInterpolation(f / 2 + 0.5f) * spaceWidth;
                            }

                            Particle particle = new Particle();
                            particle.x = curve;
                            particle.y = p;
                            random.nextFloat();
                            random.nextFloat();
                            particle.time = prevWordState.baseFrame + prevWordState.duration * (f);
                            particle.endTime = particle.time + particleOffsetY;
                            wordState.particles.add(particle);
                        }
                    }
                } else {
                    // 第一个字前的上半部分
                    float startX = wordState.rect.top - wordState.rect.height() / 2f;
                    endX = wordState.rect.centerY();
                    // Only a non-positive rect height reaches this branch; the 2-pixel span keeps
                    // the division below from being by zero.
                    if (endX <= startX) {
                        endX = startX + 2.f;
                    }

                    float height = endX - startX;
                    float curveX = wordState.rect.left - spacingY;
                    for (float f = startX; f <= endX; f += sampleStep) {
                        float p = (f - startX) / height;
                        float curve = wordState.rect.centerX() + (curveX - wordState.rect.centerX()) * cycleInterpolator.getInterpolation(p / 2);


                        Particle particle = new Particle();
                        particle.x = curve;
                        particle.y = f;
                        random.nextFloat();
                        random.nextFloat();
                        // Timing runs from particleMaxDrift frames before baseFrame up to
                        // baseFrame at the word centre: with baseFrame 60, the top particle
                        // appears at frame 12.
                        particle.time = wordState.baseFrame - particleMaxDrift + particleMaxDrift * p;
                        particle.endTime = particle.time + particleOffsetY;
                        wordState.particles.add(particle);
                    }
                }
                // Particles were added in increasing time, so the first and last ones bound the
                // word's trail.
                if (wordState.particles.size() > 0) {
                    wordState.startTime = wordState.particles.get(0).time;
                    wordState.endTime = wordState.particles.get(wordState.particles.size() - 1).endTime;
                }
            }

        }

    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint drawWordPaint, int baseFrame, float scaleProgress, final int placeholder, float wordDuration) {
        WordState wordState = wordStates.get(word.wordIndex);
        if (wordState == null) {
            wordState = new WordState();
            wordState.rect = word.getWordShowRectF();
            wordState.duration = wordDuration;
            wordState.baseFrame = baseFrame;
            wordState.offsetX = (random.nextFloat() - 0.5f) * 50;

            if (wordState.duration <= 0) {
                wordState.duration = 1;
            }
            wordState.glowStart = baseFrame - fadeFrames;
            wordState.glowEnd = wordState.glowStart + fadeFrames;

            wordStates.put(word.wordIndex, wordState);
        }
        int a = drawWordPaint.getAlpha();
        // The word is hidden before glowStart; after that, alpha ramps linearly over fadeFrames,
        // capped by the incoming alpha: 9 frames into the window gives 9 × 255 / 18 = 127.
        if (placeholder < wordState.glowStart) {
            drawWordPaint.setAlpha(0);
        } else if (placeholder >= wordState.glowStart && placeholder < wordState.glowEnd) {
            drawWordPaint.setAlpha(Math.min(a, (int) ((placeholder - wordState.glowStart) * 255 / fadeFrames)));
        }

        if (placeholder < baseFrame) {
            canvas.save();
            canvas.translate(wordState.offsetX, 0);
            host.drawWord(canvas, drawWordPaint, word);
            canvas.restore();
        } else if (placeholder >= baseFrame && placeholder < baseFrame + wordDuration) {
            int a2 = drawWordPaint.getAlpha();
            float p = scaleProgress;
            // Scale eases from 1.2 at scaleProgress 0 to 1.0 at 1, around the word centre.
            float scaleSize = (1 - p) * 0.2f + 1;
            canvas.save();
            canvas.translate(wordState.offsetX, 0);
            canvas.scale(scaleSize, scaleSize, wordState.rect.centerX(), wordState.rect.centerY());
            host.drawWord(canvas, drawWordPaint, word);
            // The white overlay fades from 255 down to 50 as the scale settles, never above the
            // current alpha; a2 is put back afterwards for the caller.
            drawWordPaint.setAlpha(Math.min(a2, (int) (205 * (1 - p)) + 50));
            host.drawWordWithParam(canvas, drawWordPaint, word, txtParam);
            canvas.restore();
            drawWordPaint.setAlpha(a2);
        } else {
            canvas.save();
            canvas.translate(wordState.offsetX, 0);
            host.drawWord(canvas, drawWordPaint, word);
            canvas.restore();

        }

        if (placeholder >= wordState.glowStart && placeholder < wordState.glowEnd) {
            drawWordPaint.setAlpha(a);
        }


    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int baseFrame, float scaleProgress, int placeholder, float wordDuration) {
        // Building waits until here so that the rects and timings recorded by drawAnimated are
        // available.
        if (!particlesBuilt) {
            particlesBuilt = true;
            buildParticles();
        }
        WordState wordState = wordStates.get(word.wordIndex);
        float time = placeholder;

        if (time < wordState.startTime || time >= wordState.endTime) {
            return;
        }

        int a = paint.getAlpha();
        for (Particle particle : wordState.particles) {
            // Particles are in appearance order, so the first one that has not started ends the
            // loop.
            if (time < particle.time) {
                return;
            } else if (time >= particle.endTime) {
                continue;
            }
            float x = particle.x;
            float y = particle.y;
            // A new radial gradient centred on each particle gives a dot that fades from a bright
            // core to a faint edge.
            RadialGradient radialGradient = new RadialGradient(x, y,
                    glowRadius, gradientColors, gradientStops,
                    Shader.TileMode.CLAMP);
            glowPaint.setShader(radialGradient);
            // Keeps the glow no more opaque than the text paint.
            if (a < 255) {
                glowPaint.setAlpha(a);
            }

            canvas.drawCircle(x, y, glowRadius, glowPaint);

            // 恢复透明度
            glowPaint.setAlpha(255);
        }

    }


}
