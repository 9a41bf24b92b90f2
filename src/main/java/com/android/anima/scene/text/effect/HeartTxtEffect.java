/*
 * Animates each subtitle word with a heart-themed glow in three phases: the word slides into place
 * from a random offset, waits, then at its own start frame rocks a heart icon beside it while the
 * text slides away and fades, surrounded by converging glow sparks and drifting glow trails. The
 * constructor fixes timings, gradients and the heart bitmap, and prepare derives size-scaled
 * values and builds one WordState per word with its random drift. drawWord is then called with the
 * current frame. On a word's first call it builds that word's fall timing, sparks and trails, and
 * afterwards it picks the phase from the frame. prepare must run before drawWord, because drawWord
 * looks each word up in wordStates without a null check.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartTxtEffect extends TextEffect {

    /**
     * Text style shared by every phase: a pink border, a blur and a matching shadow. It is built
     * in prepare.
     */
    FixDrawTxtParam heartParam;
    /**
     * First frame of the whole effect: the scene's delay frame minus its early-show advance. Each
     * word's entry time and every trail's start frame are measured from it.
     */
    float startFrame;
    SparseArray<WordState> wordStates = new SparseArray<>();
    Paint fillPaint;
    Paint iconPaint;
    Random random;
    /**
     * Radius of the converging spark glows; the trail glows use 0.6 of it.
     */
    float glowRadius;
    float iconSize;
    Bitmap heartBitmap;
    /**
     * spreadStart and spreadEnd bound how many frames the sparks take to converge; sparkleSpan is
     * the length in frames of a word's fall phase.
     */
    float spreadStart;
    float spreadEnd;
    float sparkleSpan;
    float spawnOffset;      //火花与文字延迟时间
    /**
     * Frames for the text fade-in at entry and the fade-out at the end of the fall; trails fade
     * over 1.5 times this.
     */
    float fadeFrames;
    float[] heartStops;
    int[] heartColors;
    float[] glowStops;
    int[] glowColors;
    /**
     * Turns the unitless spark start distances (2 to 8) into scene pixels.
     */
    float speedScale;
    /**
     * Frames a word takes to slide from its drifted offset to its resting place.
     */
    float riseDelay;
    LinearInterpolator linearInterp;
    CycleInterpolator cycleInterp;

    public HeartTxtEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        heartBitmap = SubtitleScene.loadBitmapCached(scene.style4.bmpCacheHm, "TxtKadian_35_heart", R.drawable.txt_ani_love_1,"");
        startFrame = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;

        random = new Random();
        fadeFrames = 18.0f;
        spawnOffset = 6.0f;
        spreadEnd = 27.0f;
        spreadStart = 15.0f;
        sparkleSpan = 36.0f;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        iconPaint = new Paint();
        iconPaint.setStyle(Paint.Style.FILL);

        // Spark gradient runs from a white core through pink to a transparent edge. RadialGradient
        // needs the stops and colors arrays to be the same length, so edit them together.
        heartStops = new float[]{0.0f, 0.15f, 0.25f, 0.8f, 1.0f};
        heartColors = new int[]{
                TxtSpiltHelper.changeAlpha(0xffffffff, 255),
                TxtSpiltHelper.changeAlpha(0xffffffff, 160),
                TxtSpiltHelper.changeAlpha(0xffe93be0, 255),
                TxtSpiltHelper.changeAlpha(0xffe93be0, 60),
                0
        };

        glowStops = new float[]{0.0f, 0.25f, 0.35f, 1.0f};
        glowColors = new int[]{
                TxtSpiltHelper.changeAlpha(0xffffffff, 150),
                TxtSpiltHelper.changeAlpha(0xffffffff, 70),
                TxtSpiltHelper.changeAlpha(0xffe93be0, 20),
                0
        };

        linearInterp = new LinearInterpolator();
        // CycleInterpolator with one cycle returns sin(2π·input); it drives the back-and-forth
        // rocking of the heart icon.
        cycleInterp = new CycleInterpolator(1.0f);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Pixel sizes go through getRealWidth so they scale with the scene.
        glowRadius = scene.getRealWidth(12.0f);
        iconSize = scene.getRealWidth(30.0f);

        heartParam = new FixDrawTxtParam();
        heartParam.setFixedBorderWidth(5.0f);
        heartParam.setFixedBorderColor("#E93BE0");
        heartParam.setBlurRadius(4).setHasBlurMaskFilter(true).setBlurTarget(1).setBlurType(BlurMaskFilter.Blur.NORMAL);
        heartParam.setShadowRadius(8).setShadowColor("#E93BE0");
        // A blur of radius 8 softens the edges of the heart bitmap.
        BlurMaskFilter blur = new BlurMaskFilter(8.0f, BlurMaskFilter.Blur.NORMAL);
        iconPaint.setMaskFilter(blur);

        speedScale = scene.getRealWidth(16.0f);
        riseDelay = 30.0f;

        float maxDriftX = scene.getRealWidth(60.0f);
        float maxDriftY = scene.getRealWidth(60.0f);

        int linCount = txtInfo.mLineList.size();
        for (int l = 0; l < linCount; ++l) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(l);
            int wordCount = line.words.size();
            for (int w = 0; w < wordCount; ++w) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(w);
                WordState wordState = new WordState();
                // Keyed by wordIndex so drawWord can find the state from the word it is handed.
                wordStates.put(oneWord.wordIndex, wordState);
                wordState.word = oneWord;
                // Words enter 6 frames apart. With startFrame 10, word 3 starts at 28 and reaches
                // rest at 58.
                wordState.startTime = startFrame + oneWord.wordIndex * 6.0f;
                wordState.riseStart = wordState.startTime + riseDelay;

                // The factor nextFloat/2+0.5 lies in [0.5, 1), so a word starts between half and
                // all of maxDriftX to the left or right, and always below its place.
                if (random.nextInt(2) == 0) {
                    wordState.driftX = (random.nextFloat() / 2.0f + 0.5f) * maxDriftX;
                } else {
                    wordState.driftX = -(random.nextFloat() / 2.0f + 0.5f) * maxDriftX;
                }
                wordState.driftY = (random.nextFloat() / 2.0f + 0.5f) * maxDriftY;
            }
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int wordStart, float fallIn, int currentTime, float fallOut) {
        WordState wordState = wordStates.get(oneWord.wordIndex);
        int alpha;
        // The fall state is built once, on the first draw, using the word's start frame.
        if (!wordState.started) {
            wordState.triggerAt(wordStart, fallOut);
        }

        float halfFade = fadeFrames * 1.5f;
        float radius = glowRadius * 0.6f;
        // Trails draw whenever the frame is inside their window, independent of the word's phase.
        for (HeartParticle p : wordState.trails) {
            if (currentTime >= p.startFrame && currentTime < p.endFrame) {
                float t = currentTime - p.startFrame;
                // Velocity is per 60 frames. After 30 frames a trail has moved half its velocity.
                float x = p.startX + p.velocityX * t / 60.0f;
                float y = p.startY + p.velocityY * t / 60.0f;
                RadialGradient rg = new RadialGradient(x, y, radius, glowColors, glowStops, Shader.TileMode.CLAMP);
                fillPaint.setShader(rg);
                // Over the last 27 frames alpha drops linearly from 150. Halfway through (13.5
                // frames before endFrame) it is 75.
                if (currentTime >= p.endFrame - halfFade) {
                    fillPaint.setAlpha((int) (150.0f - (150.0f * (currentTime - p.endFrame + halfFade)) / halfFade));
                } else {
                    fillPaint.setAlpha(150);
                }
                canvas.drawCircle(x, y, radius, fillPaint);
                fillPaint.clearShadowLayer();
            }
        }
        // Every spark of a word shares one start and end frame, so breaking at the first inactive
        // one skips them all.
        for (HeartParticle p : wordState.particles) {
            if (currentTime < p.startFrame || currentTime >= p.endFrame) {
                break;
            }
            // The linear interpolator returns its input, so percent is simply the elapsed fraction
            // of the spark window.
            float percent = linearInterp.getInterpolation((currentTime - p.startFrame) / (p.endFrame - p.startFrame));
            float x = p.startX + (p.endX - p.startX) * percent;
            float y = p.startY + (p.endY - p.startY) * percent;
            fillPaint.setAlpha(255);
            RadialGradient rg = new RadialGradient(x, y, glowRadius, heartColors, heartStops, Shader.TileMode.CLAMP);
            fillPaint.setShader(rg);
            canvas.drawCircle(x, y, glowRadius, fillPaint);
            fillPaint.clearShadowLayer();
        }


        // Before wordStart the word slides in and rests. From wordStart it falls until fallEnd,
        // and after fallEnd it is not drawn.
        if (currentTime < wordStart) {
            if (currentTime >= wordState.riseStart) {
                scene.drawWord(canvas, textPaint, oneWord, scene.style4, heartParam);
            } else if (currentTime >= wordState.startTime) {
                alpha = textPaint.getAlpha();
                // rise goes from 0 to 1 over riseDelay; 15 frames in, the word is halfway home.
                float rise = (currentTime - wordState.startTime) / riseDelay;
                // The fade-in covers the first 18 frames. At 9 frames alpha is 127.
                if (currentTime < wordState.startTime + fadeFrames) {
                    textPaint.setAlpha((int) (255.0f * (currentTime - wordState.startTime) / fadeFrames));
                }
                canvas.save();
                canvas.translate(wordState.driftX * (1.0f - rise), wordState.driftY * (1.0f - rise));
                scene.drawWord(canvas, textPaint, oneWord, scene.style4, heartParam);
                canvas.restore();
                // The caller's alpha is restored so other words are unaffected.
                textPaint.setAlpha(alpha);
            }
        } else if (currentTime >= wordState.fallStart && currentTime < wordState.fallEnd) {
            float fall = (currentTime - wordState.fallStart) / (wordState.fallEnd - wordState.fallStart);
            alpha = textPaint.getAlpha();
            iconPaint.setAlpha(alpha);
            // The text and the icon fade together over the last 18 frames. At 9 frames before
            // fallEnd, both are at 127.
            if (wordState.fallEnd - currentTime < fadeFrames) {
                textPaint.setAlpha((int) (255.0f * (wordState.fallEnd - currentTime) / fadeFrames));
                iconPaint.setAlpha((int) (255.0f * (wordState.fallEnd - currentTime) / fadeFrames));
            }

            // The icon is a square of side iconSize anchored at the word's top-left corner.
            RectF pos = new RectF(oneWord.getWordShowRectF().left, oneWord.getWordShowRectF().top, oneWord.getWordShowRectF().left + iconSize, oneWord.getWordShowRectF().top + iconSize);
            canvas.save();
            // The angle input runs 0 to 0.75. The icon tilts to -45° at a third of the way, is
            // back upright at two thirds, and ends at +45°. It pivots on the bottom centre of the
            // icon.
            canvas.rotate(-45.0f * cycleInterp.getInterpolation(fall * 0.75f), pos.centerX(), pos.bottom);
            canvas.drawBitmap(heartBitmap, null, pos, iconPaint);
            canvas.restore();

            canvas.save();
            // The text starts 0.75 of its height above its place and moves spreadX and spreadY
            // pixels per frame from fallStart.
            canvas.translate(wordState.baseX + wordState.spreadX * (currentTime - wordState.fallStart),
                    wordState.fallDistance + (currentTime - wordState.fallStart) * wordState.spreadY);
            scene.drawWord(canvas, textPaint, oneWord, scene.style4, heartParam);
            canvas.restore();
            textPaint.setAlpha(alpha);
        }

    }

    /**
     * Serves two uses. Sparks move linearly from a start point to an end point, and trails move
     * from a start point by a velocity. Both are visible from startFrame up to, but not including,
     * endFrame.
     */
    class HeartParticle {
        float velocityY;
        float velocityX;
        float endY;
        float endX;
        float startY;
        float startX;
        float endFrame;
        float startFrame;
    }

    class WordState {
        boolean started = false;
        TxtSpiltHelper.OneWord word;
        float startTime;
        float driftX;
        float driftY;
        float riseStart;
        float fallStart;
        float fallEnd;
        float fallDistance;
        float baseX;
        float spreadX;
        float spreadY;
        List<HeartParticle> particles = new ArrayList<>();
        List<HeartParticle> trails = new ArrayList<>();

        /**
         * index is the frame the fall starts; the fall then lasts sparkleSpan frames.
         */
        public void triggerAt(int index, float fallOut) {
            started = true;
            fallStart = index;
            fallEnd = sparkleSpan + index;
            fallDistance = -word.getWordShowRectF().height() * 0.75f;
            baseX = 0;

            // Per-frame drift speeds. When there is a count, earlier words drift faster.
            if (scene.txtInfo.getTotalCnCount() > 0) {
                // With a count of 4, word 0 gets 0.6+0.4·4/4 = 1.0 real-width units per frame and
                // word 2 gets 0.8.
                spreadY = scene.getRealWidth(0.6f) + scene.getRealWidth(0.4f) * (scene.txtInfo.getTotalCnCount() - word.wordIndex) / scene.txtInfo.getTotalCnCount();
                if (random.nextInt(2) == 0) {
                    spreadX = scene.getRealWidth(0.5f) + scene.getRealWidth(0.5f) * (scene.txtInfo.getTotalCnCount() - word.wordIndex) / scene.txtInfo.getTotalCnCount();
                } else {
                    spreadX = -scene.getRealWidth(0.3f) - scene.getRealWidth(0.3f) * (scene.txtInfo.getTotalCnCount() - word.wordIndex) / scene.txtInfo.getTotalCnCount();
                }
            } else {
                // With no count, the speeds are random: 0.2 to 1.0 of the base.
                spreadY = scene.getRealWidth(1.4f) * (0.8f * random.nextFloat() + 0.2f);
                if (random.nextInt(2) == 0) {
                    spreadX = scene.getRealWidth(1.4f) * (0.8f * random.nextFloat() + 0.2f);
                } else {
                    spreadX = -scene.getRealWidth(0.8f) * (0.8f * random.nextFloat() + 0.2f);
                }
            }

            // Six to eight sparks, one per equal angular sector.
            int sparkCount = random.nextInt(3) + 6;
            float angleStep = 360.0f / sparkCount;
            // With a count of 4, word 0 converges over 15+12·3/4 = 24 frames and word 3 over 15.
            float range = spreadStart + (spreadEnd - spreadStart) * (scene.txtInfo.getTotalCnCount() - word.wordIndex - 1) / scene.txtInfo.getTotalCnCount();

            for (int i = 0; i < sparkCount; i++) {
                HeartParticle particle = new HeartParticle();
                particle.endX = word.getWordShowRectF().centerX();
                particle.endY = word.getWordShowRectF().centerY();
                float dist;
                // The first three sparks start nearer the word (2 to 6 units) than the rest (5 to
                // 8 units).
                if (i < 3) {
                    dist = 2.0f + random.nextFloat() * 4.0f;
                } else {
                    dist = 5.0f + random.nextFloat() * 3.0f;
                }
                dist *= speedScale;
                // Each angle falls inside its own sector [i·step, (i+1)·step), so the sparks ring
                // the word without bunching.
                double angle = i * angleStep + random.nextFloat() * angleStep;
                particle.startX = (float) (Math.cos(Math.toRadians(angle)) * dist + particle.endX);
                particle.startY = (float) (Math.sin(Math.toRadians(angle)) * dist + particle.endY);
                // Sparks start converging 6 frames before the fall begins.
                particle.startFrame = index - spawnOffset;
                particle.endFrame = particle.startFrame + range;
                particles.add(particle);
            }

            // One or two trails, each starting at a random point inside the word box.
            int trailCount = random.nextInt(2) + 1;
            for (int i = 0; i < trailCount; ++i) {
                HeartParticle trail = new HeartParticle();
                trail.startX = word.getWordShowRectF().left + random.nextFloat() * word.getWordShowRectF().width();
                trail.startY = word.getWordShowRectF().top + random.nextFloat() * word.getWordShowRectF().height();
                trail.velocityX = scene.getRealWidth(20.0f) * (2.0f * random.nextFloat() - 1.0f);
                trail.velocityY = scene.getRealWidth(30.0f) * (2.0f * random.nextFloat() - 1.0f);
                trail.startFrame = startFrame;
                // Trails outlast the fall: the first by 30 frames and the second by 36.
                trail.endFrame = fallEnd + (0.5f + i * 0.1f) * 60.0f;
                trails.add(trail);
            }
        }
    }
}
