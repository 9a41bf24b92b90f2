/*
 * Animates each subtitle word in frame-keyed phases. First comes a staggered fade-in while the
 * word flips to face forward, then a heat pulse during its active progress that tilts, enlarges
 * and glows it. Finally a staggered exit slides it along an anticipating curve while it fades.
 * Heart-shaped particles cross the word before and during its active time, and small blurred
 * circles drift from it in the second half. prepare creates one WordSparkState per word from the
 * effect-wide startFrame and endFrame; drawWord calls onWordShown on a word's first draw to clamp
 * those timings to the word's own start frame and spawn its particles.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SparkleWordEffect extends TextEffect {
    float circleRadius;
    //上升点的长度
    float baseHeight;
    //一个单词横向浮动宽度
    float spanWidth;
    float size;
    float halfSize;
    /**
     * The heart path is anchored, rotated and scaled about (halfSize, offset): horizontally
     * centred and 0.28 of size from its top.
     */
    float offset;
    Path dotPath;
    /**
     * Base lifetime of a circle, scaled by 0.8 to 1.2 per circle, which gives 28.8 to 43.2 frames.
     */
    private float riseFrames = 36f;
    //移动阶段时长
    private float durationFrames = 30f;
    /**
     * Frames over which a heart particle's alpha ramps in and out.
     */
    private float fadeFrames = 18f;
    /**
     * 每次上升交错帧数
     */
    private float easeSparkStartOffset = 4.7999997f;
    //每个单词出现的延迟
    private float easeSparkDuration = 21f;
    //翻转时长
    private float flipFrames = 36f;
    /**
     * 每个单词移动阶段的交错帧数
     */
    private float sparkSmoothDuration = 4.7999997f;
    //热度
    float maxScale = 1.3f;
    /**
     * Pink used for both particle kinds; it is the same colour as glowParam's border and shadow.
     */
    int glowColor = Color.parseColor("#F2B5DD");
    /**
     * Effect-wide first and last frames. WordSparkState.setup reads these fields, while
     * onWordShown's startFrame parameter is the word's own start and hides this field.
     */
    private float startFrame;
    private float endFrame;
    ValleyInterpolator valleyInterp;
    private SparseArray<WordSparkState> wordStates;
    private Random random;
    AnticipateInterpolator anticipateInterp;
    CycleInterpolator cycleInterp;
    FixDrawTxtParam glowParam;
    private Paint paint;

    public SparkleWordEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        startFrame = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;
        // End of the text's display: delay plus appear frames plus last-show frames. The exit
        // windows are counted back from here.
        endFrame = scene.style4.getTimeDelayFrame() + scene.style4.getTimeAppearFrame() + scene.style4.timeLastShow;
        valleyInterp = new ValleyInterpolator();
        wordStates = new SparseArray<>();
        random = new Random();
        // Half a cycle gives sin(πx), so heatPercent goes 0→1→0 as progress goes 0→0.5→1.
        cycleInterp = new CycleInterpolator(0.5f);
        glowParam = FixDrawTxtParam.builder()
                .setFixedTxtColor("#FFFFFF")
                .setFixedBorderColor("#F2B5DD")
                .setFixedBorderWidth(4f)
                .setShadowColor("#F2B5DD")
                .setShadowDx(0)
                .setShadowDy(0)
                .setShadowRadius(16f);
        anticipateInterp = new AnticipateInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        //粉色光点
        circleRadius = scene.getRealWidth(1.5f);
        baseHeight = scene.getRealHeight(40f);
        spanWidth = scene.getRealWidth(80f);
        size = scene.getRealWidth(28);
        halfSize = size / 2;
        offset = size * 0.28f;//脖子
        dotPath = createHeartPath(size, size);
        if (txtInfo.mLineList == null || txtInfo.mLineList == null) {
            return;
        }
        // Lines are walked last to first, which only changes the order of random draws. States are
        // keyed, and fade-ins staggered, by wordIndex, not by this order.
        for (int k = txtInfo.mLineList.size() - 1; k >= 0; k--) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(k);
            int length = line.words.size();
            for (int i = 0; i < length; i++) {
                TxtSpiltHelper.OneWord word = line.words.get(i);
                WordSparkState wordState = new WordSparkState();
                wordState.setup(word.wordIndex, txtInfo.totalWordCount);
                wordStates.put(word.wordIndex, wordState);
            }
        }
    }

    /**
     * Each part is gated: the flip only while progress ≤ 0, the word body until moveEnd, heart
     * particles while progress < 1, and circles once progress > 0.5.
     */
    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord wordItem, TextPaint mPaint, int startFrame, float progress, int baseFrame, float wordTime) {
        WordSparkState wordState = wordStates.get(wordItem.wordIndex);
        if (!wordState.started) {
            wordState.onWordShown(startFrame, wordTime, wordItem);
        }
        // Nothing is drawn for a word before its staggered fade-in starts.
        if (baseFrame < wordState.fadeInStart) {
            return;
        }
        //单词闪耀
        if (baseFrame >= wordState.fadeInStart && baseFrame < wordState.fadeInEnd) {
            // Alpha climbs from 50 to 250 across the fade-in; halfway gives 150.
            int alpha = 50 + (int) (200 * (baseFrame - wordState.fadeInStart) / (wordState.fadeInEnd - wordState.fadeInStart));
            mPaint.setAlpha(alpha);
        }
        //text开始的flip
        if (progress <= 0) {
            Matrix matrix;
            // Before the flip the word is drawn with buildMatrix's second angle at 180 about the
            // word centre. postConcat places the canvas's current matrix after that word matrix,
            // so existing canvas transforms still apply.
            if (baseFrame < wordState.flipStart) {
                //应该避免矩阵操作的
                matrix = buildMatrix(0, 180, 0, wordItem.getWordShowRectF().centerX(), wordItem.getWordShowRectF().centerY());
                matrix.postConcat(canvas.getMatrix());
                canvas.save();
                canvas.setMatrix(matrix);
            } else if (baseFrame >= wordState.flipStart && baseFrame < wordState.flipEnd) {
                // During the flip the angle falls linearly from 180 to 0; halfway through it is
                // 90.
                float degree = 180 * (1 - (baseFrame - wordState.flipStart) / (wordState.flipEnd - wordState.flipStart));
                matrix = buildMatrix(0, degree, 0, wordItem.getWordShowRectF().centerX(), wordItem.getWordShowRectF().centerY());
                matrix.postConcat(canvas.getMatrix());
                canvas.save();
                canvas.setMatrix(matrix);
            }
            if (baseFrame >= wordState.fadeInStart) {
                scene.drawWordPlain(canvas, mPaint, wordItem, scene.style4);
            }
            // These restores mirror the two branches that called save, so saves and restores stay
            // paired when neither branch ran.
            if (baseFrame < wordState.flipStart) {
                canvas.restore();
            } else if (baseFrame >= wordState.flipStart && baseFrame < wordState.flipEnd) {
                canvas.restore();
            }
        } else if (baseFrame < wordState.moveEnd) {
            //movement move  这里关的相当于操作了canvas， 最后需要加canvas.restore（）
            canvas.save();
            // Exit alpha stays 255 for the first half of the move, then falls by 440 per unit of
            // progress and reaches 35 at the end. For example, alphaProgress 0.75 gives 145.
            int alpha = 255;
            if (baseFrame >= wordState.moveStart && baseFrame < wordState.moveEnd) {
                float alphaProgress = (baseFrame - wordState.moveStart) / (wordState.moveEnd - wordState.moveStart);
                if (alphaProgress >= 0.5f) {
                    alpha = 255 - (int) ((alphaProgress - 0.5f) * 220 * 2);
                }
                // swayRange shifts x and swayX shifts y. AnticipateInterpolator dips slightly
                // below 0 before rising to 1, so the word pulls back a little before sliding off.
                canvas.translate(wordState.swayRange * anticipateInterp.getInterpolation(alphaProgress), wordState.swayX * anticipateInterp.getInterpolation(alphaProgress));
            }
            // During active progress the word tilts by up to tilt degrees and scales up to
            // maxScale at progress 0.5, with the glow copy drawn on top at alpha heatPercent·255.
            // For example, progress 0.25 gives heat ≈0.707, scale ≈1.21 and glow alpha 180.
            if (progress > 0 && progress < 1) {
                float heatPercent = cycleInterp.getInterpolation(progress);
                canvas.rotate(wordState.tilt * heatPercent, wordItem.getWordShowRectF().centerX(), wordItem.getWordShowRectF().centerY());
                float scale = (maxScale - 1) * heatPercent + 1;
                canvas.scale(scale, scale, wordItem.getWordShowRectF().centerX(), wordItem.getWordShowRectF().centerY());
                scene.drawWordPlain(canvas, mPaint, wordItem, scene.style4);
                mPaint.setAlpha((int) (heatPercent * 255));
                scene.drawWord(canvas, mPaint, wordItem, scene.style4, glowParam);
            } else {
                // Outside active progress the exit alpha is used; before the move window starts it
                // is 255.
                mPaint.setAlpha(alpha);
                scene.drawWordPlain(canvas, mPaint, wordItem, scene.style4);
            }
            canvas.restore();
        }
        if (progress < 1) {
            // Each heart particle moves in a straight line from its start to its end point across
            // its frame window.
            for (SparkleWordEffect.PathParticle pathEffect : wordState.particles) {
                if (baseFrame >= pathEffect.startFrame && baseFrame < pathEffect.endFrame) {
                    // The paint is reset per particle so settings left by earlier drawing do not
                    // carry over.
                    paint.reset();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
                    paint.setColor(glowColor);
                    int alpha;
                    // Alpha rises from about 41 to 230 over the first fadeFrames, falls from 230
                    // back to about 41 over the last fadeFrames, and holds 230 between. For
                    // example, 8 frames in gives 200·9/18+30 = 130.
                    if (baseFrame < pathEffect.startFrame + fadeFrames) {
                        alpha = (int) ((200 * (baseFrame - pathEffect.startFrame + 1) / fadeFrames)) + 30;
                    } else if (baseFrame >= pathEffect.endFrame - fadeFrames) {
                        alpha = (int) (200 * (1 - (baseFrame - pathEffect.endFrame + fadeFrames) / fadeFrames)) + 30;
                    } else {
                        alpha = 255 - 25;
                    }
                    paint.setAlpha(alpha);
                    float pathProgress = (baseFrame - pathEffect.startFrame) / (pathEffect.endFrame - pathEffect.startFrame);
                    //路径中段粒子先缩小再恢复
                    float easedProgress = valleyInterp.getInterpolation(pathProgress);
                    // Subtracting halfSize and offset puts the path's anchor point on the
                    // interpolated position; the rotation and scale below pivot on that same
                    // point.
                    float x = pathEffect.startX - halfSize + (pathEffect.endX - pathEffect.startX) * pathProgress;
                    float y = pathEffect.startY - offset + (pathEffect.endY - pathEffect.startY) * pathProgress;
                    canvas.save();
                    canvas.translate(x, y);
                    canvas.rotate(pathEffect.rotation, halfSize, offset);
                    // At pathProgress 0.4 the valley gives 0.5, so a particle with scale 0.8 is
                    // drawn at 0.4.
                    canvas.scale(easedProgress * pathEffect.scale, easedProgress * pathEffect.scale, halfSize, offset);
                    canvas.drawPath(dotPath, paint);
                    canvas.restore();
                }
            }
        }
        // Circles appear only in the second half of the word's progress. Their alpha rises to 230
        // over the first quarter of each circle's life and then holds.
        if (progress > 0.5f) {
            paint.reset();
            paint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
            paint.setColor(glowColor);
            for (SparkleWordEffect.CircleParticle circleEffect : wordState.circles) {
                if (baseFrame >= circleEffect.startFrame && baseFrame < circleEffect.endFrame) {
                    float highlightProgress = (baseFrame - circleEffect.startFrame) / (circleEffect.endFrame - circleEffect.startFrame);
                    float x = circleEffect.startX + (circleEffect.endX - circleEffect.startX) * highlightProgress;
                    float y = circleEffect.startY + (circleEffect.endY - circleEffect.startY) * highlightProgress;
                    if(highlightProgress <= 0.25f){
                        paint.setAlpha((int)(highlightProgress * 4 * 230));
                    }else{
                        paint.setAlpha(230);
                    }
                    canvas.drawCircle(x, y, circleRadius, paint);
                }
            }
        }
    }

    /**
     * Returns 1 outside [0.3, 0.7). Inside, it falls linearly from 1 at 0.3 toward 0 just before
     * 0.5, then rises from 0.5 at 0.5 toward 1.5 just before 0.7. For example, 0.4 gives 0.5 and
     * 0.6 gives 1.0.
     */
    class ValleyInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            if (input >= 0.3 && input < 0.7f) {
                if (input < 0.5f) {
                    return 1 - 5.0f * (input - 0.3f);
                } else {
                    return 0.5f + 5f * (input - 0.5f);
                }
            }
            return 1;
        }
    }

    /**
     * A heart particle's straight path, frame window, size factor (0.5 to 1) and fixed rotation in
     * degrees.
     */
    class PathParticle {
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        /**
         * 起始帧数
         */
        public float startFrame;
        /**
         * 结束帧数
         */
        public float endFrame;
        public float scale = 1;
        /**
         * 旋转角度
         */
        public float rotation = 0;
    }

    /**
     * A circle's straight path and frame window.
     */
    class CircleParticle {
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public float startFrame;
        public float endFrame;
    }

    /**
     * Per-word timings: setup lays out staggered windows from the effect-wide frames, and
     * onWordShown adjusts them once the word's own start frame and duration are known, then builds
     * the particles.
     */
    class WordSparkState {
        public boolean started = false;
        public float flipStart;
        public float fadeInStart;
        public float flipEnd;
        public float fadeInEnd;
        public float tilt;
        public float moveStart;
        public float moveEnd;
        public float swayX;
        public float swayRange;
        public List<PathParticle> particles;
        public List<CircleParticle> circles;

        public void setup(int wordIndexInPoem, int totalWordsInPoem) {
            // turnType picks the tilt side: below 0.5 gives −20 to −30 degrees and above 0.5 gives
            // 20 to 30, while exactly 0.5 leaves tilt at 0. For example, 0.25 gives −25.
            float turnType = random.nextFloat();
            if (turnType < 0.5) {
                this.tilt = -20 - 20 * turnType;
            } else if (turnType > 0.5) {
                this.tilt = 20 + (turnType - 0.5f) * 20;
            }
            // Each word index delays the fade-in by 4.8 frames. The flip begins 21 frames later
            // and takes 36, and the fade-in ends with it. For example, word 2 fades in at
            // startFrame+9.6 and flips from +30.6 to +66.6.
            fadeInStart = startFrame + easeSparkStartOffset * wordIndexInPoem;
            flipStart = fadeInStart + easeSparkDuration;
            fadeInEnd = flipStart + flipFrames;
            flipEnd = fadeInEnd;
            // The exit lead time defaults to 6 frames. It becomes timeLastShow when that is
            // positive and under 30, and 30 when it is 30 or more.
            float judgeTime = durationFrames / 5f;
            if (scene.style4.timeLastShow >= durationFrames) {
                judgeTime = durationFrames;
            } else if (scene.style4.timeLastShow > 0) {
                judgeTime = scene.style4.timeLastShow;
            }
            // Exits are staggered 4.8 frames per remaining word, so lower indices leave first. For
            // example, with 5 words, index 0 and timeLastShow 10, moveStart = endFrame − 24 − 10 =
            // endFrame − 34 and moveEnd = endFrame − 4.
            moveStart = endFrame - (totalWordsInPoem - wordIndexInPoem) * sparkSmoothDuration - judgeTime;
            moveEnd = moveStart + durationFrames;
            // swayX gets a random sign and a magnitude of 0.4 to 1.0 times baseHeight; swayRange
            // below is 0.5 to 1.0 times spanWidth.
            if (random.nextInt(2) == 0) {
                this.swayX = -baseHeight * 0.4f - baseHeight * 0.6f * random.nextFloat();
            } else {
                this.swayX = baseHeight * 0.4f + baseHeight * 0.6f * random.nextFloat();
            }
            float halfSpanWidth = spanWidth * 0.5f;
            this.swayRange = halfSpanWidth + halfSpanWidth * random.nextFloat();
            particles = new ArrayList<PathParticle>();
            circles = new ArrayList<CircleParticle>();
        }

        /**
         * startFrame and wordTime here are the word's own values, passed from drawWord on its
         * first call.
         */
        public void onWordShown(int startFrame, float wordTime, TxtSpiltHelper.OneWord wordItem) {
            this.started = true;
            // If the flip would still be running when the word starts, it is moved to end exactly
            // at startFrame and shortened to 25.2 frames (0.7 of flipFrames). flipStart is clamped
            // at frame 0, and the flip is kept at least one frame long.
            if (this.flipEnd > startFrame) {
                this.flipEnd = startFrame;
                this.flipStart = this.flipEnd - flipFrames * 0.7f;
                if (this.flipStart < 0) this.flipStart = 0;
                if (this.flipEnd == this.flipStart) this.flipEnd = this.flipStart + 1;
            }
            // The fade-in ends with the flip. If its start would no longer come before that end,
            // it is moved to the flip's start.
            this.fadeInEnd = this.flipEnd;
            if (this.fadeInStart >= this.fadeInEnd) this.fadeInStart = this.flipStart;
            // The exit may not begin before the word's start frame; in that case it runs the full
            // 30 frames from that frame.
            if (this.moveStart < startFrame) {
                this.moveStart = startFrame;
                this.moveEnd = startFrame + durationFrames;
            }
            int particleNum = 6;
            int circleNum = 4;
            for (int i = 0; i < particleNum; i++) {
                PathParticle particleRing = new PathParticle();
                this.particles.add(particleRing);
                float turnType = random.nextFloat();
                // Particles cross the word centre horizontally. Below 0.5 they start left, end
                // right and tilt negative; otherwise they start right, end left and tilt positive.
                // For example, turnType 0.25 starts 0.2 widths left of centre and ends 0.3 widths
                // right.
                if (turnType < 0.5) {
                    particleRing.startX = wordItem.getWordShowRectF().centerX() - wordItem.getWordShowRectF().width() * (turnType) * 0.8f;
                    particleRing.endX = wordItem.getWordShowRectF().centerX() + wordItem.getWordShowRectF().width() * (turnType) * 1.2f;
                    particleRing.rotation = -10 - random.nextFloat() * 20;
                } else {
                    particleRing.startX = wordItem.getWordShowRectF().centerX() + wordItem.getWordShowRectF().width() * (1 - (turnType)) * 0.8f;
                    particleRing.endX = wordItem.getWordShowRectF().centerX() - wordItem.getWordShowRectF().width() * (1 - (turnType)) * 1.2f;
                    particleRing.rotation = 10 + random.nextFloat() * 20;
                }
                // The first three particles move from above the word to below it; the last three
                // move from below to above. Each of the last three also leaves a circle starting
                // where it ends, at the end of the word's time.
                if (i < (particleNum / 2)) {
                    particleRing.startY = wordItem.getWordShowRectF().top - wordItem.getWordShowRectF().height() * (random.nextFloat() * 0.2f + 0.12f);
                    particleRing.endY = wordItem.getWordShowRectF().bottom + wordItem.getWordShowRectF().height() * (random.nextFloat() * 0.25f + 0.15f);
                } else {
                    particleRing.startY = wordItem.getWordShowRectF().bottom + wordItem.getWordShowRectF().height() * (random.nextFloat() * 0.2f + 0.12f);
                    particleRing.endY = wordItem.getWordShowRectF().top - wordItem.getWordShowRectF().height() * (random.nextFloat() * 0.25f + 0.15f);
                    CircleParticle circleParticle = new CircleParticle();
                    circleParticle.startX = particleRing.endX;
                    circleParticle.startY = particleRing.endY;
                    circleParticle.endX = circleParticle.startX + wordItem.getWordShowRectF().width() * ((random.nextFloat() - 0.5f)) * 0.8f;
                    circleParticle.endY = circleParticle.startY + wordItem.getWordShowRectF().height() * (random.nextFloat() * 0.4f + 0.14f);
                    circleParticle.startFrame = startFrame + wordTime;
                    circleParticle.endFrame = circleParticle.startFrame + riseFrames * (0.8f + random.nextFloat() * 0.4f);
                    circles.add(circleParticle);
                }
                // All six particles run from the possibly adjusted fade-in start until the word's
                // time ends.
                particleRing.scale = 0.5f + random.nextFloat() * 0.5f;
                particleRing.startFrame = fadeInStart;
                particleRing.endFrame = startFrame + wordTime;
            }
            // Four more circles start around and below the word centre and move toward larger y.
            for (int i = 0; i < circleNum; i++) {
                CircleParticle circleParticle = new CircleParticle();
                circleParticle.startX = wordItem.getWordShowRectF().centerX() + wordItem.getWordShowRectF().width() * (random.nextFloat() - 0.5f) * 0.6f;
                circleParticle.startY = wordItem.getWordShowRectF().centerY() + wordItem.getWordShowRectF().height() * (random.nextFloat() / 2 + 0.2f);
                circleParticle.endX = circleParticle.startX + wordItem.getWordShowRectF().width() * ((random.nextFloat() - 0.5f)) * 0.36f;
                circleParticle.endY = circleParticle.startY + wordItem.getWordShowRectF().height() * (random.nextFloat() * 0.4f + 0.15f);
                // Start frames fall from the middle of the word's time onward. For example,
                // wordTime 20 gives startFrame+10 plus 0 to 14 frames.
                circleParticle.startFrame = startFrame + wordTime / 2 + random.nextInt((int) (5 + wordTime / 2));
                circleParticle.endFrame = circleParticle.startFrame + riseFrames * (0.8f + random.nextFloat() * 0.4f);
                circles.add(circleParticle);
            }
        }
    }
}
