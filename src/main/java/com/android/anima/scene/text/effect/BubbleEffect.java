/*
 * Draws each word in two stages with a pop-out bubble burst. Before the word's start frame,
 * prepare gives each word a fly-in from the left at a staggered frame: fade, grow, tilt and
 * unwind, then a colored border that fades away. From the start frame, onWordDrawn swells and
 * shrinks the word inside a bubble whose color steps through five shared colors and bitmaps.
 * drawWord also scatters a handful of blurred, drifting bubble particles once per word. Per-word
 * timing, offsets and particles live in wordStates, keyed by wordIndex, so prepare must run before
 * any drawWord call.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.android.anima.utils.ElasticOutInterpolator;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleEffect extends TextEffect {

    /**
     * Timeline and look of one floating bubble; its scale holds at startScale until riseFrame,
     * eases to endScale by fallFrame, then holds until endFrame, when it stops drawing.
     */
    class Particle {
        float startFrame;
        float endFrame;
        float x, y;
        int bitmapIndex;
        float blurRadius;
        float rotation; // 随机旋转角

        // 阶梯式的 Scale
        float startScale;
        /**
         * riseFrame and fallFrame are absolute frames bounding the growth phase; fallFrame -
         * riseFrame is particleDrop (30) for every type except type 1, where it is 45.
         */
        float riseFrame;
        float fallFrame;
        float endScale;

        /**
         * Per-frame offsets in pixels; the draw position shifts by drift times frames elapsed
         * since startFrame.
         */
        float driftX, driftY; // 漂浮
        /**
         * Peak opacity in 100..255 before the end-of-life fade and the paint's own alpha are
         * applied.
         */
        int alpha; // 透明度

        Interpolator interpolator;
    }

    // 每个文字的状态对象
    class WordState {
        /**
         * Absolute frames: the word starts fading in at appearFrame and is shown plain from
         * popFrame on, which is always riseOffset (34.8) frames later.
         */
        float appearFrame;
        float popFrame;

        /**
         * Final tilt reached at the end of the fade-in, randomly +45 or -45 degrees.
         */
        float angle;
        String color;

        /**
         * Set on the first drawWord call so the particles are generated only once per word.
         */
        boolean burst = false;
        List<Particle> particles = new ArrayList<>();

        /**
         * Starting displacement of the fly-in, shrunk linearly to zero over the fade-in.
         */
        float offsetX;
        float offsetY;
    }

//    单词无气泡初始化

    float startFrame;

    /**
     * Length of the particle fade-out at the end of each particle's life, in frames.
     */
    float fadeFrames;

    Random random;

    /**
     * Five colors, matching the five bubble bitmaps, so one index picks both the border color and
     * the bubble image.
     */
    String[] colors = {"#23F599", "#EEF610", "#3100F0", "#F7520A", "#F600C3"};

    /**
     * Largest word scale, reached when the linear progress hits growThreshold.
     */
    float peakScale = 1.4f;

    /**
     * Frames the word takes to fade, grow and tilt in after appearFrame.
     */
    float fadeDuration;

    /**
     * Fraction of the shown duration spent growing to peakScale; the rest shrinks back to 1.
     */
    float growThreshold = 0.65f;

    /**
     * Frames from appearFrame to popFrame; the constructor sets it to 34.8.
     */
    float riseOffset = 3;

    // 时间参数
    float delayPerWord = 2;

    //    气泡展现时的形状大小比率
    float shrinkRatio = 0.4f;

    // 尺寸与效果参数
    float bubbleSize;

    /**
     * particleRise is each particle's total lifetime in frames; particleDrop is the length of its
     * growth phase.
     */
    float particleRise;
    float particleDrop;

    /**
     * Both hold a 50-unit scene width spread over 60 frames; driftX uses the first as a leftward
     * speed, driftY the second as a vertical spread.
     */
    float particleSpeedX;
    float particleSpreadX;

    // Interpolators
    BounceInterpolator bounceInterpolator;
    /**
     * Particle growth curves: type 0 uses defaultInterpolator, type 1 linear, type 2
     * softInterpolator, type 3 bounceInterpolator.
     */
    ElasticOutInterpolator defaultInterpolator;
    ElasticOutInterpolator softInterpolator;
    LinearInterpolator linearInterpolator;
    /**
     * One WordState per wordIndex, filled in prepare and read by drawWord.
     */
    SparseArray<WordState> wordStates = new SparseArray<>();

    /**
     * Shared border and shadow settings for bordered words; the color is set again before each
     * use, because it changes per word and per frame.
     */
    FixDrawTxtParam borderParam;

    // 复用画笔
    Paint particlePaint;

    /**
     * Shared with style.bmpCacheHm so that several instances reuse the decoded bubble images.
     */
    Bitmap[] bubbleBitmaps = new Bitmap[5];

    /**
     * Loads or reuses the five bubble bitmaps, then sets the frame and pixel constants that
     * prepare and the draw calls read.
     */
    public BubbleEffect(TxtSceneDrawer txtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo) {
        super(txtSceneDrawer, txtInfo);

        // A cached "txt_bubble_1" entry is taken to mean all five entries exist, and indices 0..4
        // are read from the cache.
        if (style.bmpCacheHm.containsKey("txt_bubble_" + 1)) {
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                bubbleBitmaps[i] = style.bmpCacheHm.get("txt_bubble_" + i);
            }
        } else {
            int[] resIds = {
                    R.drawable.txt_bubbles_1,
                    R.drawable.txt_bubbles_2,
                    R.drawable.txt_bubbles_3,
                    R.drawable.txt_bubbles_4,
                    R.drawable.txt_bubbles_5
            };
            // 加载 Bitmap
            for (int i = 0; i < bubbleBitmaps.length; i++) {
                // Index i is cached under "txt_bubble_" + i, matching the keys read above.
                bubbleBitmaps[i] = ImageUtils.getBitmap(resIds[i]);
                style.bmpCacheHm.put("txt_bubble_" + i, bubbleBitmaps[i]);
            }
        }

//        单词无气泡参数初始化
        startFrame = txtSceneDrawer.style4.getTimeDelayFrame() - txtSceneDrawer.style4.timeAdvanceShow;
        // Values in frames, replacing the field defaults: word i begins appearing i * 6 frames
        // after startFrame.
        fadeFrames = 30;
        random = new Random();
        delayPerWord = 6.0f;
        riseOffset = 34.8f;
        fadeDuration = 16.8f;

//        气泡及粒子帧率参数
        particleRise = 210;
        // Particles live 210 frames, with a 30-frame growth phase.
        particleDrop = 30;

        // Converted to a per-frame speed, since drift is multiplied by elapsed frames.
        particleSpeedX = (txtSceneDrawer.getRealWidth(50) / 60);
        particleSpreadX = (txtSceneDrawer.getRealWidth(50) / 60);

        // One instance of each curve, shared by all particles.
        bounceInterpolator = new BounceInterpolator();
        defaultInterpolator = new ElasticOutInterpolator();
        softInterpolator = new ElasticOutInterpolator(0.4f);
        linearInterpolator = new LinearInterpolator();
        particlePaint = new Paint();
    }

    /**
     * Builds the border settings and gives each word its random tilt, fly-in offset, color and
     * appear/pop frames; bubbleSize is also computed here.
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        // Created here rather than in the constructor, so each prepare resets the border settings.
        borderParam = new FixDrawTxtParam();
        borderParam.setFixedBorderWidth(DensityUtils.dp2px(1.5f));
        borderParam.setFixedTxtColor("#ffffff");
        borderParam.setShadowRadius(16);

//        initialize motionState
        float biasRange = scene.getRealWidth(100);
        // Walks every word on every line; wordIndex is the key, so a repeated index would replace
        // the earlier state.
        for (int l = 0; l < txtInfo.mLineList.size(); l++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(l);
            for (int i = 0; i < line.words.size(); i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);

                WordState wordState = new WordState();
                wordStates.put(word.wordIndex, wordState);

                // Tilt is +45 or -45 degrees with even odds.
                wordState.angle = 45f;
                int index = random.nextInt(2);
                if (index == 0) {
                    wordState.angle = -wordState.angle;
                }
                // With biasRange as 100 scene-width units, offsetX is between -1.0 and -0.6 of it
                // (always to the left), and offsetY is within plus or minus 0.8 of it.
                wordState.offsetX = -(biasRange * (0.6f + random.nextFloat() * 0.4f));
                wordState.offsetY = (random.nextFloat() - 0.5f) * biasRange * 1.6f;

                // Color cycles with the word index, e.g. word 7 gets colors[2].
                int modIndex = word.wordIndex % colors.length;
                wordState.color = colors[modIndex];

                // Example: word 3 appears at startFrame + 18 and pops at startFrame + 52.8.
                wordState.appearFrame = startFrame + word.wordIndex * delayPerWord;
                wordState.popFrame = wordState.appearFrame + riseOffset;
            }
        }

        // Target side length for fully grown particles, in scene pixels.
        bubbleSize = scene.getRealWidth(150);

    }

    /**
     * From the start frame, draws the word scaled around its center with a border and overlays a
     * bubble bitmap in the same color index.
     */
    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int start, float progress, int frame, float duration) {
        super.onWordDrawn(canvas, word, paint, start, progress, frame, duration);

        // Only inside [start, start + duration); outside that window this method adds nothing.
        if (frame >= start && frame < start + duration) {
            float localProgress = progress;

            float bgProgress = linearInterpolator.getInterpolation(localProgress);

            float scale;
            int colorIndex;

            // Growth phase: scale rises from 1 to peakScale while the color index steps 0..4 in
            // five equal slices of growThreshold.
            if (bgProgress < growThreshold) {
                float factor = bgProgress / growThreshold;

                // Each slice is 0.13 of progress, e.g. bgProgress 0.3 gives 0.3 / 0.13 = 2.3, so
                // index 2; below 0.65 it never reaches 5.
                colorIndex = (int) (bgProgress / (growThreshold / 5.0f));

                scale = 1.0f + (peakScale - 1.0f) * factor;
            } else {
                // Shrink phase keeps the last bubble and color.
                colorIndex = bubbleBitmaps.length - 1;

                // Maps progress 0.65..1 onto 0..1, e.g. 0.825 gives 0.5 and scale 1.2.
                float shrinkFactor = (bgProgress - growThreshold) / (1.0f - growThreshold);
                scale = peakScale + (1.0f - peakScale) * shrinkFactor;
            }

            borderParam.setFixedBorderColor(colors[colorIndex]);
            borderParam.setShadowColor(colors[colorIndex]);

            canvas.save();
            // Scaling about the word's center keeps the word centered while it swells.
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

            scene.drawWord(canvas, paint, word, scene.style4, borderParam);

            canvas.restore();

            // The bubble uses the same index as the border color.
            Bitmap targetNode = bubbleBitmaps[colorIndex];
            float scaleWd = word.getWordShowRectF().width() / targetNode.getWidth();
            float scaleHi = word.getWordShowRectF().height() / targetNode.getHeight();
            // Scales the bubble until its width or height (whichever ratio is larger) is three
            // times the word's, multiplied by the current word scale so they pulse together.
            float resultScale = 3 * Math.max(scaleHi, scaleWd) * scale;

            float drawCy = word.getWordShowRectF().centerY();

            canvas.save();
            canvas.scale(resultScale, resultScale, word.getWordShowRectF().centerX(), drawCy);
            // The offsets center the unscaled bitmap on the word; the scale about the same center
            // then enlarges it in place.
            canvas.drawBitmap(targetNode, word.getWordShowRectF().centerX() - targetNode.getWidth() / 2, drawCy - targetNode.getHeight() / 2, null);
            canvas.restore();

        }

    }

    /**
     * Generates the word's particles once, draws every live particle, then, before the start
     * frame, draws the word's fly-in and border-fade stages.
     */
    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int start, float progress, int frame, float duration) {

        // Relies on prepare having stored a state for this wordIndex.
        WordState wordState = wordStates.get(word.wordIndex);
        if (!wordState.burst) {
            wordState.burst = true;

            // Four to seven particles per word.
            int particleCount = 4 + random.nextInt(4);

            // finalScale makes the smaller side of bitmap 0 equal bubbleSize; every particle
            // bitmap shares this factor.
            float finalScaleX = bubbleSize / bubbleBitmaps[0].getWidth();
            float finalScaleY = bubbleSize / bubbleBitmaps[0].getHeight();
            float finalScale = Math.max(finalScaleX, finalScaleY);

            for (int i = 0; i < particleCount; i++) {
                Particle p = new Particle();

                p.bitmapIndex = random.nextInt(bubbleBitmaps.length);
                // Particle births are spread evenly across the word's duration, e.g. 4 particles
                // over 40 frames begin at start + 10, 20, 30 and 40.
                p.startFrame = start + (i + 1) * duration / particleCount;
                p.endFrame = p.startFrame + particleRise;

                // Random floats in [0, 1) place the particle in the right and lower quarter of the
                // word's rectangle, from center to edge.
                p.x = word.getWordShowRectF().centerX() + (random.nextFloat()) * word.getWordShowRectF().width() / 2;
                p.y = word.getWordShowRectF().centerY() + (random.nextFloat()) * word.getWordShowRectF().height() / 2; // 稍微压在词上

                // Leftward speed between half and all of particleSpeedX per frame.
                p.driftX = -(particleSpeedX * (0.5f + random.nextFloat() * 0.5f));

                // Vertical speed within plus or minus 0.6 of particleSpreadX per frame.
                p.driftY = particleSpreadX * ((random.nextFloat()) - 0.5f) * 1.2f;

                p.blurRadius = 30 * random.nextFloat();
                p.rotation = random.nextFloat() * 360;

                // Random range 100..299, clamped to the maximum alpha of 255.
                p.alpha = 100 + random.nextInt(200);
                if (p.alpha > 255) p.alpha = 255;

//                scale随机变化
                float baseStart = 0.1f + random.nextFloat() * 0.4f;
                // Starts at 10%..50% of the full size, then grows 10%..50% of the remaining gap,
                // so endScale stays below finalScale.
                p.startScale = baseStart * finalScale;

                float peakRatio = 0.1f + random.nextFloat() * 0.4f;
                p.endScale = p.startScale + (finalScale - p.startScale) * peakRatio;


//                4种类型
                int typeRand = random.nextInt(4);
                // Types 0, 2 and 3 start growing at a random 10%..70%, 15%..75% or 20%..80% of the
                // 210-frame life and grow for 30 frames with their own curve.
                if (typeRand == 0) {
                    float totalDuration = p.endFrame - p.startFrame;
                    float timeToExpand = totalDuration * (0.1f + random.nextFloat() * 0.6f);

                    p.riseFrame = p.startFrame + timeToExpand;
                    p.fallFrame = p.riseFrame + particleDrop;

                    p.interpolator = defaultInterpolator;

                } else if (typeRand == 1) {
                    // Type 1 grows linearly over the last 45 frames, ending exactly at endFrame.
                    p.fallFrame = p.endFrame;
                    p.riseFrame = p.fallFrame - (particleDrop * 1.5f);

                    p.interpolator = linearInterpolator;

                } else if (typeRand == 2) {
                    float totalDur = p.endFrame - p.startFrame;
                    float timeToExpand = totalDur * (0.15f + random.nextFloat() * 0.6f);
                    p.riseFrame = p.startFrame + timeToExpand;
                    p.fallFrame = p.riseFrame + particleDrop;

                    p.interpolator = softInterpolator;

                } else if (typeRand == 3) {
                    float totalDur = p.endFrame - p.startFrame;
                    float timeToExpand = totalDur * (0.2f + random.nextFloat() * 0.6f);
                    p.riseFrame = p.startFrame + timeToExpand;
                    p.fallFrame = p.riseFrame + particleDrop;
                    p.interpolator = bounceInterpolator;
                }

                wordState.particles.add(p);
            }
        }

        // Particles outside [startFrame, endFrame) are skipped, so finished ones stay in the list
        // but stop drawing.
        for (Particle p : wordState.particles) {
            if (frame < p.startFrame || frame >= p.endFrame) continue;

            float timeInLife = frame;
            float currentScale;

            // Before growth it holds startScale; during growth it interpolates with the particle's
            // curve; afterwards it holds endScale.
            if (timeInLife < p.riseFrame) {
                currentScale = p.startScale;
            } else if (timeInLife < p.fallFrame) {
                float expandDur = p.fallFrame - p.riseFrame;
                float expandTime = timeInLife - p.riseFrame;
                float expandProgress = expandTime / expandDur;

                float factor = p.interpolator.getInterpolation(expandProgress);
                currentScale = p.startScale + (p.endScale - p.startScale) * factor;


            } else {
                // Also covers type 1 only in theory, since its fallFrame equals endFrame and later
                // frames are skipped above.
                currentScale = p.endScale;
            }

            int paintAlpha = paint.getAlpha();
            int targetAlpha = p.alpha;
            // The last fadeFrames (30) frames fade linearly, e.g. 15 frames before endFrame
            // fadeRatio is 0.5 and alpha halves.
            float fadeOutStart = p.endFrame - fadeFrames;

            if (timeInLife > fadeOutStart) {
                float fadeRatio = (timeInLife - p.endFrame + fadeFrames) / fadeFrames;
                targetAlpha = (int) (p.alpha * (1.0f - fadeRatio));
            }

            // The word paint's current alpha caps particle opacity.
            int finalAlpha = Math.min(paintAlpha, targetAlpha);
            particlePaint.setAlpha(finalAlpha);

            Bitmap bmp = bubbleBitmaps[p.bitmapIndex];

            // A new blur filter with the particle's own radius is built each draw.
            BlurMaskFilter blurFilter = new BlurMaskFilter(p.blurRadius, BlurMaskFilter.Blur.NORMAL);
            particlePaint.setMaskFilter(blurFilter);

            canvas.save();

            // Drift grows with age, e.g. driftX -0.6 px per frame after 50 frames gives a 30 px
            // shift left.
            float currentDx = p.driftX * (timeInLife - p.startFrame);
            float currentDy = p.driftY * (timeInLife - p.startFrame);
            canvas.translate(currentDx, currentDy);

            // Rotation and scale pivot on the particle's origin point; the translate before them
            // moves that pivot along the drift.
            canvas.rotate(p.rotation, p.x, p.y);
            canvas.scale(currentScale, currentScale, p.x, p.y);

            // The offsets center the bitmap on (p.x, p.y).
            canvas.drawBitmap(bmp, p.x - bmp.getWidth() / 2, p.y - bmp.getHeight() / 2, particlePaint);
            canvas.restore();
        }

//        无气泡文字
        if (frame < start) {

            // Before appearFrame nothing is drawn; from appearFrame to popFrame the fly-in runs;
            // from popFrame to start the word is drawn plain.
            if (frame < wordState.popFrame) {
                if (frame >= wordState.appearFrame) {
                    borderParam.setFixedBorderColor(wordState.color);
                    borderParam.setShadowColor(wordState.color);

                    // Fade-in stage over fadeDuration frames: progress 0..1 drives alpha 15 to
                    // 255, scale 0.4 to 1, offset to zero and tilt from 0 to the word's angle.
                    if (frame <= wordState.appearFrame + fadeDuration) {
                        float fadeProgress = (frame - wordState.appearFrame) / fadeDuration;

                        // Example: halfway (progress 0.5) gives alpha 135 and scale 0.7.
                        int alpha = (int) (240 * fadeProgress + 15);
                        paint.setAlpha(alpha);

                        // shrinkRatio is the starting scale; the word reaches full size when the
                        // fade ends.
                        float scale = shrinkRatio + (1.0f - shrinkRatio) * fadeProgress;

                        canvas.save();

                        // Translated before the scale and rotation, so the word slides in while
                        // turning about its own center.
                        float dist = 1.0f - fadeProgress;
                        float dx = wordState.offsetX * dist;
                        float dy = wordState.offsetY * dist;
                        canvas.translate(dx, dy);

                        canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                        float currAngle = wordState.angle * fadeProgress;
                        canvas.rotate(currAngle, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

                        scene.drawWord(canvas, paint, word, scene.style4, borderParam);
                        canvas.restore();

                        // Resets the shared paint so later words are not left faded.
                        paint.setAlpha(255);

                    } else {

                        // Settle stage over the remaining 18 frames to popFrame: progress 0..1
                        // measured from the end of the fade.
                        float timeLeft = frame - wordState.appearFrame - fadeDuration;
                        float transProgress = timeLeft / (riseOffset - fadeDuration);

                        float currentAngle = 0;
                        // The tilt unwinds back to 0 during the first 40% of this stage, e.g. at
                        // 0.2 the tilt is half the angle.
                        if (transProgress < 0.4f) {
                            float animP = (transProgress) / (0.4f);
                            currentAngle = wordState.angle * (1.0f - animP);
                        } else {
                            currentAngle = 0;
                        }

                        canvas.save();
                        canvas.rotate(currentAngle, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

                        // The plain word is drawn first, and a bordered copy on top fades from
                        // alpha 255 to about 5.
                        scene.drawWordPlain(canvas, paint, word, scene.style4);

                        int ghostAlpha = (int) (255 - 250 * transProgress);
                        paint.setAlpha(ghostAlpha);
                        scene.drawWord(canvas, paint, word, scene.style4, borderParam);

                        canvas.restore();
                        paint.setAlpha(255);

                    }

                }

            } else {
                // From popFrame until the start frame the word stays plain and still.
                scene.drawWordPlain(canvas, paint, word, scene.style4);
            }

        }

    }

    /**
     * Returns true without loading anything further; the bitmaps come from the constructor.
     */
    @Override
    public boolean loadStyles() {
        return true;
    }

}
